/*
 * JAXB registry for the service settings package. The plain factory methods return new empty
 * beans, and one element declaration lets JAXB read and write the optional OCSP switch as a
 * JAXBElement.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Tovaren na objekty nastaveni sluzby QSign (QSignServiceSettings.xml).
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Shared by the element declaration below and by the JAXBElement it creates, so both use the
     * same namespace and local name.
     */
    private final static QName _CertificatePathRunEntitySettingsFeatureOcspAllowed_QNAME = new QName("http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings", "featureOcspAllowed");

    public ObjectFactory() {
    }

    /** The root of QSignServiceSettings.xml; a context built from this package reaches every settings type through it. */
    public QSignServiceSettings createQSignServiceSettings() {
        return new QSignServiceSettings();
    }

    public CertificatePathRunEntitySettings createCertificatePathRunEntitySettings() {
        return new CertificatePathRunEntitySettings();
    }

    /**
     * The scope limits this declaration to featureOcspAllowed inside
     * CertificatePathRunEntitySettings.
     */
    @XmlElementDecl(namespace = "http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings", name = "featureOcspAllowed", scope = CertificatePathRunEntitySettings.class)
    public JAXBElement<Boolean> createCertificatePathRunEntitySettingsFeatureOcspAllowed(Boolean value) {
        return new JAXBElement<Boolean>(_CertificatePathRunEntitySettingsFeatureOcspAllowed_QNAME, Boolean.class, CertificatePathRunEntitySettings.class, value);
    }
}
