package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Named type with no root element; it becomes a top-level element only through
 * ObjectFactory.createGetDocumentResponse.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDocumentResponse", propOrder = {
    "_return"
})
public class GetDocumentResponse {

    // Same keyword rule as GetDocumentHashResponse: the element is return, the field is _return.
    @XmlElement(name = "return")
    protected GetDocumentResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link GetDocumentResult }
     * 
     */
    public GetDocumentResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value allowed object is {@link GetDocumentResult }
     * 
     */
    public void setReturn(GetDocumentResult value) {
        this._return = value;
    }

}
