/*
 * Holds a certificate path as a list of byte arrays bound by JAXB, one per repeated certificate
 * element.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Certifikacna cesta podpisovatela: prvy je certifikat podpisovatela, za nim certifikaty vydavatelov (DER).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerCertificatePathSettings", propOrder = { "certificates" })
public class SignerCertificatePathSettings {

    // Each certificate element becomes one byte[] entry, which JAXB's default byte[] mapping reads
    // as base64 binary.
    @XmlElement(name = "certificate")
    protected List<byte[]> certificates;

    public List<byte[]> getCertificates() {
        // Creates the list lazily, so the getter never returns null; callers add entries to this
        // live list, as there is no setter.
        if (certificates == null) {
            certificates = new ArrayList<byte[]>();
        }
        return this.certificates;
    }
}
