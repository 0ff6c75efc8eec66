/*
 * Reply to a trusted-item check. On OK it carries the request's own item list with each trusted
 * flag set; on PROCESS_EXCEPTION the list is null and the text gives the reason.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.model.verify.TrustedItemDigest;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import java.util.List;

public class VerifyTrustedItemsResponse extends ResponseMessage {
    List<TrustedItemDigest> items;

    public List<TrustedItemDigest> getItems() {
        return items;
    }

    public VerifyTrustedItemsResponse(long messageId, MessageLoopThread sender, List<TrustedItemDigest> items, MessageCode errCode) {
        super(messageId, sender, MessageType.verifyTrustedItem_response, errCode);
        this.items = items;
    }

}
