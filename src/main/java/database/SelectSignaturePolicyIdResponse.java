/*
 * Reply to a policy-id lookup, returning a list of SignaturePolicy entities, so one identifier can
 * match several entries, along with the result code.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.SignaturePolicy;

import java.util.List;

public class SelectSignaturePolicyIdResponse extends ResponseMessage {

    /**
     * Package-private field, reachable directly from the database package as well as through
     * getPolicies.
     */
    List<SignaturePolicy> policies;

    public SelectSignaturePolicyIdResponse(long transactionId, MessageLoopThread sender, List<SignaturePolicy> policies, MessageCode code) {
        super(transactionId, sender, MessageType.selectSignaturePolicyId_response, code);

        this.policies = policies;
    }

    public List<SignaturePolicy> getPolicies() {
        return policies;
    }
}
