/*
 * Holds PKCS#12 token settings bound by JAXB from the service settings XML: a file path, a key
 * label, a PIN and a certificate path. The PIN and key label have only getters, so they come from
 * unmarshalling.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia PKCS#12 (keystore) podpisovacieho tokenu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerP12TokenSettings", propOrder = { "filePath", "keyLabel", "pin", "signerPathSettings" })
public class SignerP12TokenSettings {

    protected String filePath;
    protected String keyLabel;
    // Kept as a String both in the XML and in memory.
    protected String pin;
    // Null when the XML omits it; the list inside is created lazily by
    // SignerCertificatePathSettings.getCertificates.
    protected SignerCertificatePathSettings signerPathSettings;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String value) {
        this.filePath = value;
    }

    public String getKeyLabel() {
        return keyLabel;
    }

    public String getPin() {
        return pin;
    }

    public SignerCertificatePathSettings getSignerPathSettings() {
        return signerPathSettings;
    }

    public void setSignerPathSettings(SignerCertificatePathSettings value) {
        this.signerPathSettings = value;
    }
}
