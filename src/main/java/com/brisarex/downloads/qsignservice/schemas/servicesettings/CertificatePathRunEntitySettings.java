/*
 * JAXB bean for the certificate path block of the service settings: a thread count and an optional
 * OCSP switch, both bound by field.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia budovania a overovania certifikacnych ciest.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CertificatePathRunEntitySettings", propOrder = { "threadCount", "featureOcspAllowed" })
public class CertificatePathRunEntitySettings {

    // Null when the element is missing.
    protected Integer threadCount;
    // Kept as a JAXBElement, so an absent element leaves this field null. Build values with the
    // matching ObjectFactory method, whose name and scope fit this reference.
    @XmlElementRef(name = "featureOcspAllowed", namespace = "http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings", type = JAXBElement.class, required = false)
    protected JAXBElement<Boolean> featureOcspAllowed;

    public Integer getThreadCount() {
        return threadCount;
    }

    public JAXBElement<Boolean> getFeatureOcspAllowed() {
        return featureOcspAllowed;
    }

    public void setFeatureOcspAllowed(JAXBElement<Boolean> value) {
        this.featureOcspAllowed = value;
    }
}
