/*
 * Plain bean that extends the timestamp server settings with a hash, a signature, a verified flag,
 * a comment, a policy id, PEM certificate and key bytes, a smart card flag and a PKCS#11 library
 * name. Byte arrays are stored and returned by reference, not copied.
 */
package com.brisarex.qsign.web.common;

public class TimeStampInfoDetails extends TimeStampServerInfo {

	private byte[] hash;
	private byte[] signature;
	/**
	 * Boxed but starting at false; isVerified unboxes it, so after setVerified(null) a call to
	 * isVerified throws a NullPointerException.
	 */
	private Boolean verified = false;
	private String comment;
	private String policyId;
	private byte[] pemCertificate;
	private byte[] pemKey;
	/**
	 * Primitive field, so it is false until set.
	 */
	private boolean smartCard;
	private String pkcs11Library;

    public byte[] getHash() {
		return hash;
	}

	/**
	 * The caller's array is kept as given; changing it afterwards changes what getHash returns.
	 */
	public void setHash(byte[] hash) {
		this.hash = hash;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPolicyId() {
		return policyId;
	}

	public void setPolicyId(String policyId) {
		this.policyId = policyId;
	}

	public byte[] getPemCertificate() {
		return pemCertificate;
	}

	public void setPemCertificate(byte[] pemCertificate) {
		this.pemCertificate = pemCertificate;
	}

	public byte[] getPemKey() {
		return pemKey;
	}

	public void setPemKey(byte[] pemKey) {
		this.pemKey = pemKey;
	}

	public boolean isSmartCard() {
		return smartCard;
	}

	public void setSmartCard(boolean smartCard) {
		this.smartCard = smartCard;
	}

	public String getPkcs11Library() {
		return pkcs11Library;
	}

	public void setPkcs11Library(String pkcs11Library) {
		this.pkcs11Library = pkcs11Library;
	}

}
