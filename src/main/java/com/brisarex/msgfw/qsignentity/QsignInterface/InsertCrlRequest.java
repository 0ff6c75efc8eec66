/*
 * Carries raw CRL bytes to an InsertCrlApiProcess under the insertCrl message type; the array is
 * stored and returned without copying.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.ProcessEnvelope;

public class InsertCrlRequest extends ProcessEnvelope<InsertCrlApiProcess> {
	private byte[] crl;

	public InsertCrlRequest(InsertCrlApiProcess process, byte[] crl) {
		super(MessageType.insertCrl_qseRequest, process);
		this.crl = crl;
	}

	public byte[] getCrl() {
		return crl;
	}

}
