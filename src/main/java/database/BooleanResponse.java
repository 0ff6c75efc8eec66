/*
 * Response message that carries a single true-or-false outcome along with the transaction id,
 * sender, response type and code passed to the base class.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class BooleanResponse extends ResponseMessage {

    private final Boolean result;

    public BooleanResponse(long transactionId, MessageLoopThread sender, MessageType responseType, MessageCode code, Boolean result) {
        super(transactionId, sender, responseType, code);

        this.result = result;
    }

    /**
     * Unboxes the stored Boolean, so reading a response built with a null result throws
     * NullPointerException.
     */
    public boolean getResult() {
        return result;
    }
}
