/*
 * Connection settings for a timestamp server: a name, an address and an authentication mode, plus
 * certificate bytes and a token. The mode starts as NO_AUTHENTIFICATION, and nothing here checks
 * that the certificate or token is present when CERTIFICATE_TOKEN is chosen.
 */
package com.brisarex.qsign.web.common;

public class TimeStampServerInfo {
	public enum AuthentificationType {
		NO_AUTHENTIFICATION, CERTIFICATE_TOKEN
	}

	private String serverName;
	private String serverAddress;

	/**
	 * Defaults here, so a freshly built instance never returns a null mode unless one is set
	 * explicitly.
	 */
	private AuthentificationType authentificationType = AuthentificationType.NO_AUTHENTIFICATION;
	private byte[] certificate;
	private String token;

	public AuthentificationType getAuthentificationType() {
		return authentificationType;
	}

	public void setAuthentificationType(AuthentificationType authentificationType) {
		this.authentificationType = authentificationType;
	}

	public byte[] getCertificate() {
		return certificate;
	}

	/**
	 * Stores the caller's array by reference, without copying it.
	 */
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerAddress() {
		return serverAddress;
	}

	public void setServerAddress(String address) {
		this.serverAddress = address;
	}

}
