/*
 * Message of type signDocumentCms_request sent onward for signing. Content, requested signing
 * time, CAdES options, validation parameters and commitment go to CmsRequestBase, while the
 * remaining settings are stored here as final fields. The sender sets its reply transaction id so
 * the answer returns to it.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;

import app.signer.info.CertificateWithPath;

import com.brisarex.crypto.signcontainers.cms.CadesOptions;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.util.Date;

public class SignDocumentCmsRequest extends CmsRequestBase {
    private final DocumentInfo document;
    private final boolean includeCertificate;
    private final TimeStampInfoDetails signerSettings;
    private final CertificateWithPath signaturePolicy;
    private final byte[] certificate;
    private byte[] signature;

    /**
     * document holds the name and the prepared content to sign, while content is a separate byte
     * array passed to the base class.
     */
    public SignDocumentCmsRequest(MessageLoopThread owner, DocumentInfo document, byte[] certificate, byte[] content, boolean includeCertificate, TimeStampInfoDetails signerSettings, Date requestedSigningTime, CadesOptions setCms, SignerDetails validationParameters, CommitmentEnum commitment, CertificateWithPath signaturePolicy) {
        super(owner, MessageType.signDocumentCms_request, content, requestedSigningTime, setCms, validationParameters, commitment);
        this.document = document;
        this.includeCertificate = includeCertificate;
        this.signerSettings = signerSettings;
        this.certificate = certificate;
        this.signaturePolicy = signaturePolicy;
    }

    public boolean isIncludeCertificate() {
        return includeCertificate;
    }

    public DocumentInfo getDocument() {
        return document;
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

    public byte[] getSignature() {
        return signature;
    }
}
