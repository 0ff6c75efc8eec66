/*
 * Reply message for a policy insert, holding the policy as raw bytes plus the result code, with
 * the type fixed to insertPolicy_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class InsertPolicyResponse extends ResponseMessage {

    private byte[] policy;

    public InsertPolicyResponse(long transactionId, MessageLoopThread sender, byte[] policy, MessageCode code) {
        super(transactionId, sender, MessageType.insertPolicy_response, code);

        this.policy = policy;
    }
}
