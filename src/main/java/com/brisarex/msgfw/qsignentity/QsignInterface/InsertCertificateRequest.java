/*
 * Hands a list of encoded certificates and an update-existing flag to an
 * InsertCertificatesApiProcess under the insertCertificate message type.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.ProcessEnvelope;

import java.util.List;

public class InsertCertificateRequest extends ProcessEnvelope<InsertCertificatesApiProcess> {
	/**
	 * Stored as given. InsertCertificatesApiProcess adds these elements to its own queue and skips
	 * a null list.
	 */
	private final List<byte[]> certificates;
	private final boolean updateExisting;

	public InsertCertificateRequest(InsertCertificatesApiProcess windows, List<byte[]> certificates,
			boolean updateExisting) {
		super(MessageType.insertCertificate_qseRequest, windows);
		this.updateExisting = updateExisting;
		this.certificates = certificates;
	}

	public List<byte[]> getCertificates() {
		return certificates;
	}

	public boolean isUpdateExisting() {
		return updateExisting;
	}
}
