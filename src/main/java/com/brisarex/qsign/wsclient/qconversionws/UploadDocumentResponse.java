package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uploadDocumentResponse", propOrder = {
    "_return"
})
public class UploadDocumentResponse {

    // Java cannot use return as a field name, so the field is _return and the XML name is set
    // here. Renaming the field is harmless, but dropping this name would change the element.
    @XmlElement(name = "return")
    protected UploadDocumentResult _return;

    /**
     * Gets the value of the return property.
     * 
     * @return possible object is {@link UploadDocumentResult }
     * 
     */
    public UploadDocumentResult getReturn() {
        return _return;
    }

    /**
     * Sets the value of the return property.
     * 
     * @param value allowed object is {@link UploadDocumentResult }
     * 
     */
    public void setReturn(UploadDocumentResult value) {
        this._return = value;
    }

}
