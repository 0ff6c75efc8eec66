/*
 * Carries an XML schema's name, content, namespace and form status to an InsertXsdApiProcess under
 * the insertXsd message type; each value is set once.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.enums.FormStatusEnum;

import app.messaging.ProcessEnvelope;

public class InsertXsdRequest extends ProcessEnvelope<InsertXsdApiProcess> {
	private final byte[] content;
	private final String name;
	private final String namespace;
	private final FormStatusEnum status;

	/**
	 * name and namespace are both Strings, so swapping them still compiles; InsertXsdApiProcess
	 * forwards them to the database request as name, then namespace.
	 */
	public InsertXsdRequest(InsertXsdApiProcess windows, String name, byte[] content, String namespace,
			FormStatusEnum status) {
		super(MessageType.insertXsd_qseRequest, windows);
		this.content = content;
		this.name = name;
		this.namespace = namespace;
		this.status = status;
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
}
