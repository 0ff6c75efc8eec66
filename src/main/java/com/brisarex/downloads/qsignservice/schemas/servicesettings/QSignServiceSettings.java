/*
 * JAXB root bean of the service settings file, with one field for each settings block, bound by
 * field access and written in the propOrder sequence. Reading the file fills each field from its
 * element. A block missing from the file leaves its field null, so every getter can return null.
 * Only the certificate path and signature creation blocks have setters, so those two are the only
 * blocks that code here can replace.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia sluzby QSign (QSignServiceSettings.xml), korenovy element serviceSettings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QSignServiceSettings", propOrder = { "qsignService", "databaseRunEntitySettings", "signerRunEntitySettings",
        "timeStampRunEntitySettings", "verifySignatureRunEntitySettings", "signDocumentRunEntitySettings", "networkRunEntitySettings",
        "certificatePathRunEntitySettings", "ralsaLiaRunEntitySettings", "trustedListRunEntitySettings", "signatureCreationSettings",
        "signatureValidationSettings" })
@XmlRootElement(name = "serviceSettings")
public class QSignServiceSettings {

    // Under field access the field names give the XML element names. propOrder lists the same
    // names, so renaming a field changes the file format, and propOrder has to be renamed with it.
    protected QSignService qsignService;
    protected DatabaseRunEntitySettings databaseRunEntitySettings;
    protected SignerRunEntitySettings signerRunEntitySettings;
    protected TimeStampRunEntitySettings timeStampRunEntitySettings;
    protected VerifySignatureRunEntitySettings verifySignatureRunEntitySettings;
    protected SignDocumentRunEntitySettings signDocumentRunEntitySettings;
    protected NetworkRunEntitySettings networkRunEntitySettings;
    protected CertificatePathRunEntitySettings certificatePathRunEntitySettings;
    // The element name ralsaLiaRunEntitySettings holds an UpdateCrlRunEntitySettings, because the
    // field name, not the type, sets the XML element name.
    protected UpdateCrlRunEntitySettings ralsaLiaRunEntitySettings;
    protected TrustedListRunEntitySettings trustedListRunEntitySettings;
    protected SignatureCreationSettings signatureCreationSettings;
    protected SignatureValidationSettings signatureValidationSettings;

    public QSignService getQsignService() {
        return qsignService;
    }

    public DatabaseRunEntitySettings getDatabaseRunEntitySettings() {
        return databaseRunEntitySettings;
    }

    public SignerRunEntitySettings getSignerRunEntitySettings() {
        return signerRunEntitySettings;
    }

    public TimeStampRunEntitySettings getTimeStampRunEntitySettings() {
        return timeStampRunEntitySettings;
    }

    public VerifySignatureRunEntitySettings getVerifySignatureRunEntitySettings() {
        return verifySignatureRunEntitySettings;
    }

    public SignDocumentRunEntitySettings getSignDocumentRunEntitySettings() {
        return signDocumentRunEntitySettings;
    }

    // This block holds the thread count, the timeouts and the proxy; null when it is absent.
    public NetworkRunEntitySettings getNetworkRunEntitySettings() {
        return networkRunEntitySettings;
    }

    public CertificatePathRunEntitySettings getCertificatePathRunEntitySettings() {
        return certificatePathRunEntitySettings;
    }

    // Replaces the whole block. Null removes it from the written output, as JAXB skips null
    // elements.
    public void setCertificatePathRunEntitySettings(CertificatePathRunEntitySettings value) {
        this.certificatePathRunEntitySettings = value;
    }

    public UpdateCrlRunEntitySettings getRalsaLiaRunEntitySettings() {
        return ralsaLiaRunEntitySettings;
    }

    public TrustedListRunEntitySettings getTrustedListRunEntitySettings() {
        return trustedListRunEntitySettings;
    }

    public SignatureCreationSettings getSignatureCreationSettings() {
        return signatureCreationSettings;
    }

    // Works like the certificate path setter: the whole block is swapped at once.
    public void setSignatureCreationSettings(SignatureCreationSettings value) {
        this.signatureCreationSettings = value;
    }

    public SignatureValidationSettings getSignatureValidationSettings() {
        return signatureValidationSettings;
    }
}
