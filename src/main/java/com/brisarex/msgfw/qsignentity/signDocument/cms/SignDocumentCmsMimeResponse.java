/*
 * Reply sent back to the requester with the final SignResultData; the constructor always sets code
 * OK, and error replies override it through setCode with a null result.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentCmsMimeResponse extends ResponseMessage {
    private SignResultData signResult;

    public SignDocumentCmsMimeResponse(long messageId, MessageLoopThread owner, SignResultData signResult) {
        super(messageId, owner, MessageType.signDocumentCmsMime_response, MessageCode.OK);
        this.signResult = signResult;
    }

    public SignResultData getSignResult() {
        return signResult;
    }
}
