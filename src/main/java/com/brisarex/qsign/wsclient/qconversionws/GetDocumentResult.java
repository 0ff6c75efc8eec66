package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the result of getDocument. content and message carry no required flag, so either may
 * come back null.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "getDocumentResult", propOrder = {
    "content",
    "message",
    "resultOK"
})
public class GetDocumentResult {

    protected byte[] content;
    protected String message;
    // resultOK is a primitive, so a response without this element reads as false, the same as an
    // explicit failure.
    protected boolean resultOK;

    /**
     * Gets the value of the content property.
     * 
     * @return possible object is byte[]
     * 
     */
    public byte[] getContent() {
        return content;
    }

    /**
     * Sets the value of the content property.
     * 
     * @param value allowed object is byte[]
     * 
     */
    public void setContent(byte[] value) {
        this.content = value;
    }

    /**
     * Gets the value of the message property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getMessage() {
        return message;
    }

    /**
     * Sets the value of the message property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * Gets the value of the resultOK property.
     * 
     * @return possible object is boolean
     * 
     */
    public boolean isResultOK() {
        return resultOK;
    }

    /**
     * Sets the value of the resultOK property.
     * 
     * @param value allowed object is boolean
     * 
     */
    public void setResultOK(boolean value) {
        this.resultOK = value;
    }

}
