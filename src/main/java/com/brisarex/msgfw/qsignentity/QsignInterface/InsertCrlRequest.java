package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.ProcessEnvelope;

public class InsertCrlRequest extends ProcessEnvelope<InsertCrlApiProcess> {
	private byte[] crl;

	public byte[] getCrl() {
		return crl;
	}

}
