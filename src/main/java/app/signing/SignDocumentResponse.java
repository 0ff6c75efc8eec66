/*
 * Response message carrying a signing outcome (signed bytes, document name and result), typed
 * signDocumentDss_response and created with code OK; getResult returns the stored data.
 */
package app.signing;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentResponse extends ResponseMessage {
    private SignResultData result;

    public SignDocumentResponse(long id, MessageLoopThread owner, SignResultData result) {
        super(id, owner, MessageType.signDocumentDss_response, MessageCode.OK);
        this.result = result;
    }

    public SignResultData getResult() {
        return result;
    }
}
