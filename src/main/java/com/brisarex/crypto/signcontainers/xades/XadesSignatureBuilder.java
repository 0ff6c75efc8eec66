/*
 * Adds XAdES-specific state to the fluent base builder. The constructor creates a DOM document
 * with a placeholder root element named "empty". The form stays Enveloping because this class has
 * no setter for it. policyIdentifier starts as the canonicalizer's default algorithm. addDocuments
 * keeps adding to the document list.
 */
package com.brisarex.crypto.signcontainers.xades;

import com.brisarex.model.document.DocumentInfo;
import com.brisarex.qsign.xml.XmlUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import app.crypto.XmlCanonicalizer;

public class XadesSignatureBuilder extends AbstractXadesBuilder<XadesSignatureBuilder> {
    protected Document document;
    protected XadesFormEnum form = XadesFormEnum.Enveloping;
    protected String policyIdentifier = XmlCanonicalizer.DEFAULT_ALGORITHM;
    protected boolean detached = false;
    protected List<DocumentInfo> documents = new LinkedList<DocumentInfo>();

    public XadesSignatureBuilder() {
        try {
            // If creating the document fails, the error is logged at SEVERE and construction goes
            // on, so getDocument may return null.
            document = XmlUtil.createDocument();
            Element empty = document.createElement("empty");
            document.appendChild(empty);
        } catch (Exception e) {
            Logger.getLogger(XadesSignatureBuilder.class.getName()).log(Level.SEVERE, null, e);
        }
    }

    public XadesFormEnum getForm() {
        return form;
    }

    /**
     * Boxes the value and calls the Boolean overload, so both overloads share one code path; only
     * this one can be chained.
     */
    public XadesSignatureBuilder setDetached(boolean detached) {
        setDetached(Boolean.valueOf(detached));
        return self();
    }

    /**
     * Null counts as false, so detached is never left undefined.
     */
    public void setDetached(Boolean detached) {
        if (detached != null && detached) {
            this.detached = true;
        } else {
            this.detached = false;
        }
    }

    /**
     * Appends to the documents already added; repeated calls accumulate, and duplicates are kept.
     */
    public XadesSignatureBuilder addDocuments(List<DocumentInfo> documents) {
        if (documents == null)
            throw new IllegalArgumentException("documents could not be null");

        this.documents.addAll(documents);
        return self();
    }

    public String getPolicyIdentifier() {
        return policyIdentifier;
    }

    public boolean isDetached() {
        return detached;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * Returns the builder's own list rather than a copy, so changes made by a caller change the
     * builder's state.
     */
    public List<DocumentInfo> getDocuments() {
        return documents;
    }

}
