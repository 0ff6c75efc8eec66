/*
 * Ten detail kinds; ALL() returns a set of all ten.
 */
package com.brisarex.qsign.web.verify;

import java.util.EnumSet;

import javax.xml.bind.annotation.XmlType;

@XmlType
public enum VerifyDetailEnum
{
    Timestamps, CertificatePath, DocumentData, SignedAttributes, Crls, Xsd, Xslt, SignatureAttachments, Ocsp, PolicyData;

    /**
     * Returns a fresh mutable set on each call; a new enum constant is left out unless it is
     * listed here.
     */
    public static EnumSet<VerifyDetailEnum> ALL()
    {
        return EnumSet.of(CertificatePath, Crls, DocumentData, SignatureAttachments, SignedAttributes, Timestamps, Xsd,
                Xslt, Ocsp, PolicyData);
    }
}
