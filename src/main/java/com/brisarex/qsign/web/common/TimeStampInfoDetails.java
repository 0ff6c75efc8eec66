package com.brisarex.qsign.web.common;

public class TimeStampInfoDetails extends TimeStampServerInfo {

	private byte[] hash;
	private byte[] signature;
	private Boolean verified = false;
	private String comment;

    public byte[] getHash() {
		return hash;
	}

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

}
