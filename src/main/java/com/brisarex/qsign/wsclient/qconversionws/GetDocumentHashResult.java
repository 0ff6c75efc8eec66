package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDocumentHashResult", propOrder = {
    "hashdata"
})
public class GetDocumentHashResult {

    // With no annotation, the element is named hashdata and the bytes travel as base64Binary. The
    // accessors store and return the array itself.
    protected byte[] hashdata;

    /**
     * Gets the value of the hashdata property.
     * 
     * @return possible object is byte[]
     */
    public byte[] getHashdata() {
        return hashdata;
    }

    /**
     * Sets the value of the hashdata property.
     * 
     * @param value allowed object is byte[]
     */
    public void setHashdata(byte[] value) {
        this.hashdata = value;
    }

}
