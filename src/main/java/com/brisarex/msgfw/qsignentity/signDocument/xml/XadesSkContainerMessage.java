/*
 * Message of type calculateDigestXadesSk_request bundling XAdES_SK sign options with the documents
 * they apply to. Both are fixed at construction and exposed by getters.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageType;

import java.util.List;

public class XadesSkContainerMessage extends SignDocumentMessageBase<XadesSkContainerMessage> {

    private XadesSkSignOptions xadesSkContainer;
    private List<DocumentInfo> documents;

    /**
     * The list is kept as passed, so later changes made by the caller show through getDocuments.
     */
    public XadesSkContainerMessage(MessageLoopThread sender, XadesSkSignOptions xadesSkContainer, List<DocumentInfo> documents) {
        super(sender, MessageType.calculateDigestXadesSk_request);
        this.xadesSkContainer = xadesSkContainer;
        this.documents = documents;
    }

    public XadesSkSignOptions getXadesSkContainer() {
        return xadesSkContainer;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }

}
