/*
 * Reply to a policy check, carrying a result code and one flag per policy, in the order of the
 * request's first and second policy.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class PolicyVerifyResponse extends ResponseMessage {

    /**
     * TrustedListThread sends false for both flags when it holds no trusted list or the check
     * throws NoSuchAlgorithmException.
     */
    private final boolean firstCheck;
    private final boolean secondCheck;

    public PolicyVerifyResponse(long messageId, MessageLoopThread sender, MessageCode code, boolean first, boolean second) {
        super(messageId, sender, MessageType.verifyPolicyInTrustedList_response, code);
        firstCheck = first;
        secondCheck = second;

    }

    public boolean getFirstCheck() {
        return firstCheck;
    }

    public boolean getSecondCheck() {
        return secondCheck;
    }

}
