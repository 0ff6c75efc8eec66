package com.brisarex.msgfw.qsignentity.signDocument.xml;

import com.brisarex.crypto.signcontainers.xades.XadesContainer;

public class XadesContainerMessage extends SignDocumentMessageBase<XadesContainerMessage> {

    private XadesContainer xadesContainer;

    public XadesContainer getXadesContainer() {
        return xadesContainer;
    }
}
