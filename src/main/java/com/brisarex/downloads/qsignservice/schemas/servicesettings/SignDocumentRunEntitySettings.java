/*
 * Holds one thread count, bound by JAXB from the service settings XML straight into the field.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia podpisovania dokumentov (pocet vlakien).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignDocumentRunEntitySettings", propOrder = { "threadCount" })
public class SignDocumentRunEntitySettings {

    // Null when the element is missing from the XML, so callers must supply a default before
    // unboxing.
    protected Integer threadCount;

    public Integer getThreadCount() {
        return threadCount;
    }
}
