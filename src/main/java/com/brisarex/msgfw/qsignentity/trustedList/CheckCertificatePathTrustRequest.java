/*
 * Carries a list of certificate path validators and a verification source type as a
 * checkCertificatePathTrust request tied to a process id. The handler answers through
 * sendResponse, which builds the matching response under this message's id and enqueues it on the
 * sender.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.List;

public class CheckCertificatePathTrustRequest extends ProcessMessage {
    private final List<CertificatePathValidator> certificates;
    private final VerifySourceTypeEnum verifySourceType;

    public CheckCertificatePathTrustRequest(long processId, MessageLoopThread owner, List<CertificatePathValidator> certificates, VerifySourceTypeEnum verifySourceType) {
        super(processId, owner, MessageType.checkCertificatePathTrust_request);
        this.certificates = certificates;
        this.verifySourceType = verifySourceType;
    }

    public List<CertificatePathValidator> getCertificates() {
        return certificates;
    }

    public VerifySourceTypeEnum getVerifySourceType() {
        return verifySourceType;
    }

    /**
     * The response gets the request's own list reference, not a copy, so whatever the handler did
     * to those validators reaches the sender with the result code and description text.
     */
    public void sendResponse(MessageLoopThread owner, MessageCode result, String description) {
        CheckCertificatePathTrustResponse r = new CheckCertificatePathTrustResponse(getMessageId(), owner, result, certificates);
        r.setText(description);
        getSender().enqueue(r);
    }


}
