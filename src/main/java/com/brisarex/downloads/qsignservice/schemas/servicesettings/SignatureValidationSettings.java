/*
 * Holds one validation flag bound by JAXB from the service settings XML.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia overovania podpisov.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureValidationSettings", propOrder = { "useEN319Xxx" })
public class SignatureValidationSettings {

    // A primitive, so an absent element reads as false; CadesSignatureResult.getConformance picks
    // SignatureValidator when this is true.
    protected boolean useEN319Xxx;

    public boolean isUseEN319Xxx() {
        return useEN319Xxx;
    }
}
