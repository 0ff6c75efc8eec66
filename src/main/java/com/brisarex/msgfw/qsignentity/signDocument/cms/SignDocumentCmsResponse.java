/*
 * Signer's reply of type signDocumentCms_response; the code starts as OK, and the process checks
 * the code before reading the result.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentCmsResponse extends ResponseMessage {
    private final SignResultData signResult;

    public SignDocumentCmsResponse(long messageId, MessageLoopThread owner, SignResultData ss) {
        super(messageId, owner, MessageType.signDocumentCms_response, MessageCode.OK);
        signResult = ss;
    }

    public SignResultData getSignResult() {
        return signResult;
    }
}
