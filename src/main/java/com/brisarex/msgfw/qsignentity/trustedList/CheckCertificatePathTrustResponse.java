/*
 * Answer to a certificate path trust request. It carries the result code held by ResponseMessage
 * together with the validator list, which sendResponse passes in as the list the request was sent
 * with.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.List;

public class CheckCertificatePathTrustResponse extends ResponseMessage {
    private final List<CertificatePathValidator> certificates;

    public CheckCertificatePathTrustResponse(long processId, MessageLoopThread owner, MessageCode result, List<CertificatePathValidator> certificates) {
        super(processId, owner, MessageType.checkCertificatePathTrust_response, result);
        this.certificates = certificates;
    }

    public List<CertificatePathValidator> getCertificates() {
        return certificates;
    }
}
