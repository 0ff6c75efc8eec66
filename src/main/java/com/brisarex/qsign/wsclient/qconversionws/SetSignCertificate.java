package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * This is the request wrapper for setSignCertificate, with arg0 as the certificate id and arg1 as
 * the certificate bytes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "setSignCertificate", propOrder = {
    "arg0",
    "arg1"
})
public class SetSignCertificate {

    protected String arg0;
    // The element name and namespace come from the JAXBElement, not from this class. A null field
    // leaves the certificate element out of the request.
    @XmlElementRef(name = "arg1", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> arg1;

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
     * @return possible object is {@link JAXBElement }{@code <}byte[]{@code >}
     * 
     */
    public JAXBElement<byte[]> getArg1() {
        return arg1;
    }

    /**
     * Sets the value of the arg1 property.
     * 
     * @param value allowed object is {@link JAXBElement }{@code <}byte[]{@code >}
     * 
     */
    public void setArg1(JAXBElement<byte[]> value) {
        this.arg1 = value;
    }

}
