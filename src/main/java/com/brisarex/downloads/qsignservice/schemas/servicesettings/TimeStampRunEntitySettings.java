/*
 * Holds time-stamping settings bound by JAXB: a thread count and a list of TimeStampToken server
 * entries, in propOrder order.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia ziskavania casovych peciatok: pocet vlakien a zoznam serverov casovych peciatok.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TimeStampRunEntitySettings", propOrder = { "threadCount", "tsServerInfo" })
public class TimeStampRunEntitySettings {

    protected Integer threadCount;
    // Each tsServerInfo element becomes one TimeStampToken, and the list keeps the elements' order
    // in the XML.
    protected List<TimeStampToken> tsServerInfo;

    public Integer getThreadCount() {
        return threadCount;
    }

    public List<TimeStampToken> getTsServerInfo() {
        // Created lazily, so callers get an empty live list instead of null when no server is
        // configured.
        if (tsServerInfo == null) {
            tsServerInfo = new ArrayList<TimeStampToken>();
        }
        return this.tsServerInfo;
    }
}
