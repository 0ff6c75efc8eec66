package com.brisarex.qsign.wsclient;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This is a named type with no root element, so it is marshalled only inside another element,
 * never on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetDocumentResponseType", propOrder = {
    "name",
    "mimeType",
    "content"
})
public class GetDocumentResponseType {

    @XmlElement(required = true)
    protected String name;
    @XmlElement(required = true)
    protected String mimeType;
    // A byte[] maps to xs:base64Binary, so the content travels as Base64 text. The getter and
    // setter hand over the array itself, so changes to it show through.
    @XmlElement(required = true)
    protected byte[] content;

    /**
     * Gets the value of the name property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the mimeType property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMimeType() {
        return mimeType;
    }

    /**
     * Sets the value of the mimeType property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMimeType(String value) {
        this.mimeType = value;
    }

    /**
     * Gets the value of the content property.
     * 
     * @return possible object is byte[]
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value allowed object is byte[]
     */
    public void setContent(byte[] value) {
        this.content = value;
    }

}
