/*
 * JAXB bean of proxy settings: connection type, host, port, credentials and the hosts that bypass
 * the proxy, bound by field in the propOrder sequence.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia pripojenia cez proxy server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NetworkConnectionSettings", propOrder = { "connectionType", "address", "port", "userName", "password", "nonProxyHosts" })
public class NetworkConnectionSettings {

    // One of DIRECT, HTTP or SOCKET; null when the element is not set.
    protected NetworkConnectionType connectionType;
    protected String address;
    protected Integer port;
    protected String userName;
    // Kept as the plain text read from the file.
    protected String password;
    protected String nonProxyHosts;

    public NetworkConnectionType getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(NetworkConnectionType value) {
        this.connectionType = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public Integer getPort() {
        return port;
    }

    // Takes a BigInteger but stores an Integer. Null stays null, and intValue keeps only the low
    // 32 bits, so 4294967377 becomes 81.
    public void setPort(BigInteger value) {
        this.port = value == null ? null : value.intValue();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        this.password = value;
    }

    public String getNonProxyHosts() {
        return nonProxyHosts;
    }
}
