/*
 * Reply to InsertCertificateRequest. The entity is null when nothing was written or the insert
 * failed.
 */
package database;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Certificate;

import app.messaging.MessageLoopThread;

public class InsertCertificateResponse extends BooleanResponse {
	private Certificate certificate;

	public InsertCertificateResponse(long transactionId, MessageLoopThread sender, Certificate cert, MessageCode code, boolean success) {
		super(transactionId, sender, MessageType.insertCertificate_response, code, success);
		this.certificate = cert;
	}

	public Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Returns the flag given at construction, which DatabaseRequestProcessor fills with whether
	 * the certificate was already stored.
	 */
	public boolean isValid() {
		return getResult();
	}
}
