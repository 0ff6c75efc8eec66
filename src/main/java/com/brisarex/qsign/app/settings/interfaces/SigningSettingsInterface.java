/*
 * Proxy settings held under signing-style names. As ProxySettingsPanel uses them, certificate name
 * is the proxy address, signature policy the protocol, validity days the port, timestamped the
 * login flag, timestamp server the user name and reason the password.
 */
package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

import app.enums.ConnectionType;

/**
 * Nastavenia pripojenia cez proxy server, ako ich upravuje dialog nastaveni proxy.
 */
public interface SigningSettingsInterface extends ObservableModel {

    String getCertificateName();

    ConnectionType getSignaturePolicy();

    Integer getValidityDays();

    boolean isTimestamped();

    String getTimestampServer();

    String getReason();

    void setCertificateName(String certificateName);

    void setSignaturePolicy(ConnectionType signaturePolicy);

    void setValidityDays(Integer validityDays);

    void setTimestamped(Boolean timestamped);

    void setTimestampServer(String timestampServer);

    void setReason(String reason);
}
