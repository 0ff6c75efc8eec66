/*
 * Carries an XSLT's name, content, namespace, form status and description to an
 * InsertXsltApiProcess under the insertXslt message type; each value is set once and returned as
 * given.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.enums.FormStatusEnum;

import app.messaging.ProcessEnvelope;

public class InsertXsltRequest extends ProcessEnvelope<InsertXsltApiProcess> {
	private final byte[] content;
	private final String name;
	private final String namespace;
	private final FormStatusEnum status;
	private final String description;

	/**
	 * name, namespace and description are all Strings, so swapping them still compiles;
	 * InsertXsltApiProcess forwards them to the database request as name, namespace, description.
	 */
	public InsertXsltRequest(InsertXsltApiProcess windows, String name, byte[] content, String namespace,
			FormStatusEnum status, String description) {
		super(MessageType.insertXslt_qseRequest, windows);
		this.content = content;
		this.name = name;
		this.namespace = namespace;
		this.status = status;
		this.description = description;
	}

	public byte[] getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public FormStatusEnum getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

}
