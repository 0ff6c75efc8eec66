/*
 * Holds one thread count for signature verification, bound by JAXB from the service settings XML.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia overovania podpisov (pocet vlakien).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VerifySignatureRunEntitySettings", propOrder = { "threadCount" })
public class VerifySignatureRunEntitySettings {

    // Null when the element is absent, so callers need a default before unboxing.
    protected Integer threadCount;

    public Integer getThreadCount() {
        return threadCount;
    }
}
