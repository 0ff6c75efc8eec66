package com.brisarex.qsign.wsclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Wrapper element of the GetDocument reply. The proxy unwraps it, and getDocument returns only the
 * GetDocumentResult child.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "getDocumentResult"
})
@XmlRootElement(name = "GetDocumentResponse")
public class GetDocumentResponse {

    // Binding is by field. The element name is capitalised and differs from the field name.
    @XmlElement(name = "GetDocumentResult", required = true)
    protected GetDocumentResponseType getDocumentResult;

    /**
     * Gets the value of the getDocumentResult property.
     * 
     * @return possible object is {@link GetDocumentResponseType }
     * 
     */
    public GetDocumentResponseType getGetDocumentResult() {
        return getDocumentResult;
    }

    /**
     * Sets the value of the getDocumentResult property.
     * 
     * @param value allowed object is {@link GetDocumentResponseType }
     * 
     */
    public void setGetDocumentResult(GetDocumentResponseType value) {
        this.getDocumentResult = value;
    }

}
