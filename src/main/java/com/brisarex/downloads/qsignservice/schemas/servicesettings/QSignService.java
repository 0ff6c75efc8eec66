/*
 * JAXB bean with a single value, the service thread count, which getThreadCount returns as null
 * when the element is missing from the settings file.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia rozhrania sluzby QSign (pocet vlakien).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "QSignService", propOrder = { "threadCount" })
public class QSignService {

    protected Integer threadCount;

    public Integer getThreadCount() {
        return threadCount;
    }
}
