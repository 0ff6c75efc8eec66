/*
 * Asks the database thread to store a certificate. The overwrite flag decides whether a
 * certificate that is already stored gets written again.
 */
package database;

import com.brisarex.msgfw.enums.MessageType;

import certificate.CertificateWrapper;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

public class InsertCertificateRequest extends ProcessMessage {
	private final CertificateWrapper certificate;
	private final boolean overwrite;

	public InsertCertificateRequest(long transactionId, MessageLoopThread sender, CertificateWrapper cert, boolean overwrite) {
		super(transactionId, sender, MessageType.insertCertificate_request);
		this.certificate = cert;
		this.overwrite = overwrite;
	}

	/**
	 * Variant with no explicit transaction id; it leaves that to the two-argument ProcessMessage
	 * constructor.
	 */
	public InsertCertificateRequest(MessageLoopThread sender, CertificateWrapper cert, boolean overwrite) {
		super(sender, MessageType.insertCertificate_request);
		this.certificate = cert;
		this.overwrite = overwrite;
	}

	public CertificateWrapper getCertificate() {
		return certificate;
	}

	public boolean isOverwrite() {
		return overwrite;
	}
}
