/*
 * Carries two signature policies and a date to the trusted-list thread, which checks them and
 * answers through respond. The answer is queued back on the thread that sent the request, under
 * the same message id.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;

import java.util.Date;

public class PolicyVerifyRequest extends ProcessMessage {

    private final SignaturePolicy2 firstPolicy;
    private final SignaturePolicy2 secondPolicy;
    private final Date date;

    public PolicyVerifyRequest(long messageId, MessageLoopThread sender, SignaturePolicy2 firstPolicy, SignaturePolicy2 secondPolicy, Date date,
            MessageCode errcode) {
        super(messageId, sender, MessageType.verifyPolicyInTrustedList_request);
        this.firstPolicy = firstPolicy;
        this.secondPolicy = secondPolicy;
        this.date = date;

    }

    public SignaturePolicy2 getSecondPolicy() {
        return secondPolicy;
    }

    public SignaturePolicy2 getFirstPolicy() {
        return firstPolicy;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Builds the reply under this request's message id so the sender can match it, then queues it
     * on the original sender. pc1 and pc2 become the response's first and second check, in that
     * order.
     */
    public void respond(MessageLoopThread loopThread, MessageCode errCode, String text, boolean pc1,
            boolean pc2) {
        PolicyVerifyResponse resp = new PolicyVerifyResponse(getMessageId(), loopThread, errCode, pc1, pc2);
        resp.setText(text);
        getSender().enqueue(resp);
    }
}
