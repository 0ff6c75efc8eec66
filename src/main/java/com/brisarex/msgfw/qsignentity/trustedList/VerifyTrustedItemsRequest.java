/*
 * Asks the trusted-list thread to check a list of item digests. The handler sets each item's
 * trusted flag in place and returns the same list in a VerifyTrustedItemsResponse.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.model.verify.TrustedItemDigest;
import com.brisarex.msgfw.enums.MessageType;

import java.util.List;

public class VerifyTrustedItemsRequest extends ProcessMessage {

    /**
     * A null list is answered with PROCESS_EXCEPTION rather than an empty result.
     */
    private final List<TrustedItemDigest> items;

    public List<TrustedItemDigest> getItems() {
        return items;
    }

    public VerifyTrustedItemsRequest(long messageId, MessageLoopThread sender, List<TrustedItemDigest> items) {
        super(messageId, sender, MessageType.verifyTrustedItem_request);
        this.items = items;
    }
}
