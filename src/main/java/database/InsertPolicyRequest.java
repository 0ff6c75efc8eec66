/*
 * Request message asking the recipient to store a SignaturePolicy2 object, always typed
 * insertPolicy_request, with the policy kept in a final field.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;

public class InsertPolicyRequest extends ProcessMessage {

    private final SignaturePolicy2 policy;

    /**
     * Takes the transaction id explicitly, while the constructor below leaves its choice to the
     * ProcessMessage base constructor.
     */
    public InsertPolicyRequest(long transactionId, MessageLoopThread recipient, SignaturePolicy2 policy) {
        super(transactionId, recipient, MessageType.insertPolicy_request);
        this.policy = policy;
    }

    public InsertPolicyRequest(MessageLoopThread recipient, SignaturePolicy2 policy) {
        super(recipient, MessageType.insertPolicy_request);
        this.policy = policy;
    }

    public SignaturePolicy2 getPolicy() {
        return policy;
    }
}
