package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Typ sietoveho pripojenia: priame, cez HTTP proxy alebo cez SOCKS proxy.
 */
@XmlType(name = "NetworkConnectionType")
@XmlEnum
public enum NetworkConnectionType {

    DIRECT,
    HTTP,
    /**
     * The constant names are the values written in the XML.
     */
    SOCKET;

    public String value() {
        return name();
    }

    /**
     * Names must match exactly; an unknown name throws IllegalArgumentException, null throws
     * NullPointerException.
     */
    public static NetworkConnectionType fromValue(String v) {
        return valueOf(v);
    }
}
