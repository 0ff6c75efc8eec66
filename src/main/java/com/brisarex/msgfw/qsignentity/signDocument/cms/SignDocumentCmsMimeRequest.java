/*
 * Carries the inbound signing request of type signDocumentCmsMime_request: the document, its
 * signature type and the signer parameters. All fields are final and set once in the constructor.
 * CmsSignDocumentProcess copies them into its own fields when the message arrives and passes
 * verification, commitment and signaturePolicy on to the signer request.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import app.signer.info.CertificateWithPath;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class SignDocumentCmsMimeRequest extends ProcessMessage {
    /**
     * Its name becomes the process's fileName and its content the source of the prepared payload.
     */
    private final DocumentInfo document;
    /**
     * Forwarded unchanged as the signer request's separate content argument.
     */
    private final byte[] documentData;
    private final boolean includeCertificate;
    /**
     * Decides how the process prepares content: raw for CMS_INTERNAL_SIGN, a MIME envelope for the
     * listed document types, or unpacking for CMS_MULTI_ZEP.
     */
    private final SignatureType signatureType;
    private final TimeStampInfoDetails signerSettings;
    /**
     * May be null, in which case the process adds no Other folder entries.
     */
    private final DocumentInfo[] otherDocuments;
    private final SignerDetails verification;
    private final CommitmentEnum commitment;
    private final CertificateWithPath signaturePolicy;
    /**
     * Forwarded as-is to the signer request.
     */
    private final byte[] certificate;
    private final SignatureCreationSettings creationSettings;

    public SignDocumentCmsMimeRequest(MessageLoopThread owner, DocumentInfo document, byte[] certificate, byte[] documentData, boolean includeCertificate, TimeStampInfoDetails signerSettings, SignatureType signatureType, DocumentInfo[] otherDocuments, SignerDetails verification, CommitmentEnum commitment, CertificateWithPath signaturePolicy, SignatureCreationSettings creationSettings) {
        super(owner, MessageType.signDocumentCmsMime_request);
        this.document = document;
        this.documentData = documentData;
        this.includeCertificate = includeCertificate;
        this.signerSettings = signerSettings;
        this.signatureType = signatureType;
        this.otherDocuments = otherDocuments;
        this.verification = verification;
        this.commitment = commitment;
        this.signaturePolicy = signaturePolicy;
        this.certificate = certificate;
        this.creationSettings = creationSettings;
    }

    public CommitmentEnum getCommitment() {
        return commitment;
    }

    public SignerDetails getVerification() {
        return verification;
    }

    public DocumentInfo[] getOtherDocuments() {
        return otherDocuments;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public boolean isIncludeCertificate() {
        return includeCertificate;
    }

    public DocumentInfo getDocument() {
        return document;
    }

    public byte[] getDocumentData() {
        return documentData;
    }

    public TimeStampInfoDetails getSignerSettings() {
        return signerSettings;
    }

    public CertificateWithPath getSignaturePolicy() {
        return signaturePolicy;
    }

    public byte[] getCertificate() {
        return certificate;
    }
}
