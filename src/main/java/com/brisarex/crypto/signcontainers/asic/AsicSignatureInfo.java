/*
 * Mutable holder for one signature entry of an ASiC container: its raw bytes, its file name, its
 * signature type and qualified and long-term flags. AsicContainer looks entries up by file name
 * suffix, replaces their content, and groups XAdES entries by exact file name when merging.
 */
package com.brisarex.crypto.signcontainers.asic;

public class AsicSignatureInfo {

	public enum AsicSignatureTypeEnum {
		CAdES, XAdES, Timestamp, Unknown
	};

	/**
	 * Stored and returned as the same array reference, with no copy, so changes to the array by a
	 * caller show through here.
	 */
	private byte[] content;
	private String fileName;
	private boolean qualified;
	private boolean longTerm;
	/**
	 * Left null by the no-argument constructor; AsicContainer.getSignatureType switches on this
	 * value.
	 */
	private AsicSignatureTypeEnum signatureType;

	public AsicSignatureInfo() {
	}

	public AsicSignatureInfo(byte[] content, String fileName,
			AsicSignatureTypeEnum signatureType, boolean qualified, boolean longTerm) {
		this.qualified = qualified;
		this.longTerm = longTerm;
		this.signatureType = signatureType;
		this.fileName = fileName;
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isQualified() {
		return qualified;
	}

	public void setQualified(boolean qualified) {
		this.qualified = qualified;
	}

	public boolean isLongTerm() {
		return longTerm;
	}

	public void setLongTerm(boolean longTerm) {
		this.longTerm = longTerm;
	}

	public AsicSignatureTypeEnum getSignatureType() {
		return signatureType;
	}

	public void setSignatureType(AsicSignatureTypeEnum signatureType) {
		this.signatureType = signatureType;
	}

}
