/*
 * Extends a sign-document request with the bytes of an existing signed container and its content,
 * sent to a SignDocumentProcess. The documents, data, container type, detachment, time-stamp
 * options, signer details, commitment, certificate with path, signing time and settings pass
 * straight to SignDocumentRequest.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.signer.info.CertificateWithPath;

import java.util.Date;
import java.util.List;

public class DocumentContentMessage extends SignDocumentRequest {

    private String text;
    private byte[] data;

    // the signed container a new signature is added to, and its content
    private final byte[] container;
    private final byte[] containerContent;

    public DocumentContentMessage(SignDocumentProcess process, List<DocumentInfo> documents, byte[] container,
            byte[] containerContent, byte[] data, ContainerType containerType, boolean detached, TimeStampInfoDetails options,
            SignerDetails verificationData, CommitmentEnum commitment, CertificateWithPath callback, Date signingTime,
            SignatureCreationSettings settings) {
        // The message type is fixed to createContainer rather than taken from the caller, and the
        // fifth superclass argument is null; the container bytes are kept here, not in the
        // superclass.
        super(process, MessageType.createContainer_qseRequest, documents, data, null, containerType, detached, options,
                verificationData, commitment, callback, signingTime, settings);
        this.container = container;
        this.containerContent = containerContent;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes what this message
     * carries.
     */
    public byte[] getContainer() {
        return container;
    }

    public byte[] getContainerContent() {
        return containerContent;
    }

    public String getText() {
        return text;
    }

    public byte[] getData2() {
        return data;
    }
}
