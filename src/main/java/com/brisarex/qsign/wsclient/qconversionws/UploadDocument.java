package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the request wrapper for uploadDocument: arg0 is the token, arg1 the document id, arg2
 * the content and arg3 the mime type. propOrder sends them in that order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "uploadDocument", propOrder = {
    "arg0",
    "arg1",
    "arg2",
    "arg3"
})
public class UploadDocument {

    protected String arg0;
    protected String arg1;
    // The content is wrapped in a JAXBElement that carries its element name. A null field omits
    // the element entirely. The bytes travel as Base64 text.
    @XmlElementRef(name = "arg2", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> arg2;
    // The mime type follows the content, so it is the last element of the request.
    protected String arg3;

    /**
     * Gets the value of the arg0 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getArg0() {
        return arg0;
    }

    /**
     * Sets the value of the arg0 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setArg0(String value) {
        this.arg0 = value;
    }

    /**
     * Gets the value of the arg1 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getArg1() {
        return arg1;
    }

    /**
     * Sets the value of the arg1 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setArg1(String value) {
        this.arg1 = value;
    }

    /**
     * Gets the value of the arg2 property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}byte[]{@code >}
     * 
     */
    public JAXBElement<byte[]> getArg2() {
        return arg2;
    }

    /**
     * Sets the value of the arg2 property.
     * 
     * @param value allowed object is {@link JAXBElement }{@code <}byte[]{@code >}
     * 
     */
    public void setArg2(JAXBElement<byte[]> value) {
        this.arg2 = value;
    }

    /**
     * Gets the value of the arg3 property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getArg3() {
        return arg3;
    }

    /**
     * Sets the value of the arg3 property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setArg3(String value) {
        this.arg3 = value;
    }

}
