package com.brisarex.qsign.web.common;

/**
 * A named file with its MIME type, as the web service and the program pass documents and attachments around.
 */
public class SignatureAttachment {

	private String name;
	private String mimeType;
	private byte[] data;

	public SignatureAttachment() {
	}

	public SignatureAttachment(byte[] data) {
		this(null, data, null);
	}

	public SignatureAttachment(String name, byte[] data) {
		this(name, data, null);
	}

	public SignatureAttachment(String name, byte[] data, String mimeType) {
		this.name = name;
		this.data = data;
		this.mimeType = mimeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
