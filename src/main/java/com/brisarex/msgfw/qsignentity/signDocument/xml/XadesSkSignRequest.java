/*
 * Request to sign documents in the XAdES_SK format, built by chained setters on top of the shared
 * request fields. Besides sign options and documents, it can carry the XSD and XSLT, each as a URI
 * and as raw bytes. SignDocumentXadesSkProcess uses these to override or skip its own lookups. The
 * message type is fixed to signDocumentXadesSk_request.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkSignOptions;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageType;

import java.util.LinkedList;
import java.util.List;

public class XadesSkSignRequest extends SignDocumentRequestBase<XadesSkSignRequest> {

    XadesSkSignOptions xadesSkContainer;
    /**
     * Starts empty and only grows through addDocuments, which keeps duplicates. The XAdES_SK
     * process rejects more than one entry.
     */
    List<DocumentInfo> documents = new LinkedList<DocumentInfo>();

    byte[] xsltValue = null;
    String xsltUri = null;
    byte[] xsdValue = null;
    String xsdUri = null;
    private SignatureCreationSettings signatureCreationSettings;

    public XadesSkSignRequest(MessageLoopThread sender) {
        super(sender, MessageType.signDocumentXadesSk_request);
    }

    /**
     * A URI set with null or empty bytes still matters, because the process then looks the XSD up
     * under this URI. The bytes are used only when both the XSD and XSLT bytes are non-empty.
     */
    public XadesSkSignRequest setXsd(String uri, byte[] value) {
        this.xsdUri = uri;
        this.xsdValue = value;
        return this;
    }

    public XadesSkSignRequest setXslt(String uri, byte[] value) {
        this.xsltUri = uri;
        this.xsltValue = value;
        return this;
    }

    public XadesSkSignRequest setXadesSkContainer(XadesSkSignOptions xadesSkContainer) {
        this.xadesSkContainer = xadesSkContainer;
        return this;
    }

    /**
     * A null list is rejected with IllegalArgumentException. Otherwise the entries are appended
     * after those already present, so repeated calls accumulate.
     */
    public XadesSkSignRequest addDocuments(List<DocumentInfo> documents) {
        if (documents == null) {
            throw new IllegalArgumentException("documents could not be null");
        }
        this.documents.addAll(documents);
        return this;
    }

    public XadesSkSignRequest setSignatureCreationSettings(SignatureCreationSettings signatureCreationSettings) {
        this.signatureCreationSettings = signatureCreationSettings;
        return this;
    }

    public byte[] getXsltValue() {
        return xsltValue;
    }

    public String getXsltUri() {
        return xsltUri;
    }

    public byte[] getXsdValue() {
        return xsdValue;
    }

    public String getXsdUri() {
        return xsdUri;
    }

    public XadesSkSignOptions getXadesSkContainer() {
        return xadesSkContainer;
    }

    public List<DocumentInfo> getDocuments() {
        return documents;
    }
}
