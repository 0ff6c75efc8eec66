/*
 * JAXB bean holding only the database thread count. getThreadCount returns null when the element
 * is absent from the file.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia databazoveho vlakna (pocet vlakien).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatabaseRunEntitySettings", propOrder = { "threadCount" })
public class DatabaseRunEntitySettings {

    protected Integer threadCount;

    public Integer getThreadCount() {
        return threadCount;
    }
}
