/*
 * Message that asks an EidasTrustedListProcessor, given as owner, to check the trusted list at one
 * URL, with a flag that the processor reads as its continue setting.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import app.messaging.ProcessEnvelope;

import com.brisarex.msgfw.enums.MessageType;

/**
 * Message for requesting the check of an eIDAS trusted list
 */
public class CheckEuTrustedListsRequest extends ProcessEnvelope<EidasTrustedListProcessor> {

    private final String url;
    private final boolean forceRefresh;

    /**
     * Defaults forceRefresh to false. Only the first request of a run sets the processor's
     * autoContinue, so follow-up requests built this way do not stop the chain.
     */
    public CheckEuTrustedListsRequest(EidasTrustedListProcessor owner, String url) {
        this(owner, url, false);
    }

    public CheckEuTrustedListsRequest(EidasTrustedListProcessor owner, String url, boolean forceRefresh) {
        super(MessageType.checkEuTrustedLists_request, owner);

        this.url = url;
        this.forceRefresh =forceRefresh;
    }

    public String getUrl() {
        return url;
    }

    public boolean getForceRefresh() {
        return forceRefresh;
    }



}
