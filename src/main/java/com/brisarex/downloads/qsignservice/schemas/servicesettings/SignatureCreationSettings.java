/*
 * Holds three signature-creation options bound by JAXB from the service settings XML in propOrder
 * order. JAXB writes the fields directly rather than through the setters.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia vytvarania podpisov.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignatureCreationSettings", propOrder = { "useEN319Xxx", "pdfaConformanceLevel", "xadesSkExtension" })
public class SignatureCreationSettings {

    // A boxed Boolean, so an absent element gives null, which is not the same as false; check for
    // null before unboxing.
    protected Boolean useEN319Xxx;
    protected String pdfaConformanceLevel;
    // Has a getter but no setter, so it is filled only by unmarshalling or by code writing the
    // protected field.
    protected String xadesSkExtension;

    public Boolean isUseEN319Xxx() {
        return useEN319Xxx;
    }

    public void setUseEN319Xxx(Boolean value) {
        this.useEN319Xxx = value;
    }

    public String getPdfaConformanceLevel() {
        return pdfaConformanceLevel;
    }

    public void setPdfaConformanceLevel(String value) {
        this.pdfaConformanceLevel = value;
    }

    public String getXadesSkExtension() {
        return xadesSkExtension;
    }
}
