/*
 * Request message asking the recipient to look up signature policies by a policy identifier
 * string, typed selectSignaturePolicyId_request.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;

public class SelectSignaturePolicyIdRequest extends ProcessMessage {

    private final String policyId;

    public SelectSignaturePolicyIdRequest(long transactionId, MessageLoopThread recipient, String policyId) {
        super(transactionId, recipient, MessageType.selectSignaturePolicyId_request);
        this.policyId = policyId;
    }

    public String getPolicyId() {
        return policyId;
    }
}
