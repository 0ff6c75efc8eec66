/*
 * JAXB bean of network settings: a thread count, connection and read timeouts, and an optional
 * proxy block.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia sietovej komunikacie: pocet vlakien, casove limity (ms) a proxy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NetworkRunEntitySettings", propOrder = { "threadCount", "connectTimeout", "readTimeout", "proxy" })
public class NetworkRunEntitySettings {

    protected Integer threadCount;
    // Each Integer is null when its element is missing, so the bean itself supplies no timeout
    // value.
    protected Integer connectTimeout;
    protected Integer readTimeout;
    protected NetworkConnectionSettings proxy;

    public Integer getThreadCount() {
        return threadCount;
    }

    public Integer getConnectTimeout() {
        return connectTimeout;
    }

    public Integer getReadTimeout() {
        return readTimeout;
    }

    // Null when the settings hold no proxy element.
    public NetworkConnectionSettings getProxy() {
        return proxy;
    }

    public void setProxy(NetworkConnectionSettings value) {
        this.proxy = value;
    }
}
