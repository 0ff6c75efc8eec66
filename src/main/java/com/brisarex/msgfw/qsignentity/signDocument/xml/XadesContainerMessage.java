/*
 * Message of type calculateDigestXadesEtsi_request carrying an XAdES signature builder. The
 * builder is fixed at construction and read back through its getter.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.XadesSignatureBuilder;
import com.brisarex.msgfw.enums.MessageType;

public class XadesContainerMessage extends SignDocumentMessageBase<XadesContainerMessage> {

    private XadesSignatureBuilder xadesContainer;

    public XadesContainerMessage(MessageLoopThread sender, XadesSignatureBuilder xadesContainer) {
        super(sender, MessageType.calculateDigestXadesEtsi_request);
        this.xadesContainer = xadesContainer;
    }

    public XadesSignatureBuilder getXadesContainer() {
        return xadesContainer;
    }
}
