/*
 * Holds one CRL refresh period in seconds, bound by JAXB from the service settings XML.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia aktualizacie CRL: perioda obnovy v sekundach (0 = bez automatickej obnovy).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UpdateCrlRunEntitySettings", propOrder = { "refreshTimeSec" })
public class UpdateCrlRunEntitySettings {

    // A boxed Integer: null when the element is absent, which is distinct from 0, so check before
    // unboxing.
    protected Integer refreshTimeSec;

    public Integer getRefreshTimeSec() {
        return refreshTimeSec;
    }
}
