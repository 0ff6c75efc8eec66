package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDocumentHashResponse", propOrder = {
    "_return"
})
public class GetDocumentHashResponse {

    // The field is _return because return is a Java keyword. The XML element is still named
    // return, while propOrder lists the field name.
    @XmlElement(name = "return")
    protected GetDocumentHashResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link GetDocumentHashResult }
     * 
     */
    public GetDocumentHashResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value allowed object is {@link GetDocumentHashResult }
     * 
     */
    public void setReturn(GetDocumentHashResult value) {
        this._return = value;
    }

}
