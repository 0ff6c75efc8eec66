package com.brisarex.msgfw.qsignentity.signDocument.xml;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.model.document.DocumentInfo;

import java.util.List;

public class XadesSkContainerMessage extends SignDocumentMessageBase<XadesSkContainerMessage> {

    private XadesSkSignOptions xadesSkContainer;
    private List<DocumentInfo> documents;

    public XadesSkSignOptions getXadesSkContainer() {
        return xadesSkContainer;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }

}
