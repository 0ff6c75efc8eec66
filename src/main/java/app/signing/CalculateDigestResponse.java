/*
 * Response message carrying a hash-calculation result, typed calculateDigest_response and created
 * with code OK; the result is null in empty responses.
 */
package app.signing;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.CalculateHashResultData;

public class CalculateDigestResponse extends ResponseMessage {
    private final CalculateHashResultData result;

    public CalculateDigestResponse(long id, MessageLoopThread owner, CalculateHashResultData result) {
        super(id, owner, MessageType.calculateDigest_response, MessageCode.OK);
        this.result = result;
    }
}
