/*
 * Describes one time-stamp server bound by JAXB: its address and policy identifier, plus optional
 * credentials given either as JKS bytes with a password or as PEM certificate and key bytes. Every
 * member is a read-only getter.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Server casovych peciatok: adresa, politika a volitelne prihlasovacie udaje (JKS token alebo PEM certifikat a kluc).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampToken", propOrder = { "webAddress", "policyId", "jksToken", "password", "pemCertificate", "pemKey" })
public class TimeStampToken {

    protected String webAddress;
    protected String policyId;
    // The XML element is named JKSToken, not after the field, and the getter is likewise
    // getJKSToken.
    @XmlElement(name = "JKSToken")
    protected byte[] jksToken;
    protected String password;
    // The PEM certificate and key are byte arrays, so the XML carries them base64-encoded under
    // JAXB's default byte[] mapping.
    protected byte[] pemCertificate;
    protected byte[] pemKey;

    public String getWebAddress() {
        return webAddress;
    }

    public String getPolicyId() {
        return policyId;
    }

    public byte[] getJKSToken() {
        return jksToken;
    }

    public String getPassword() {
        return password;
    }

    public byte[] getPemCertificate() {
        return pemCertificate;
    }

    public byte[] getPemKey() {
        return pemKey;
    }
}
