/*
 * Inserts a batch of certificates one at a time, sending each to the database thread and waiting
 * for its reply before sending the next. The request message fills a queue, and
 * processNextCertificate takes its head, parses it and sends a database insert. Each
 * insertCertificate_response records a per-certificate result and calls processNextCertificate
 * again. When the queue is empty, a certificate fails to parse, or anything throws, finish
 * notifies and ends the process; database errors are appended to the inherited error text.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import certificate.CertificateWrapper;
import database.InsertCertificateResponse;

import java.util.LinkedList;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class InsertCertificatesApiProcess extends ResultProcess<InsertCertificatesResult> {
	/**
	 * Pending certificates, filled from the request and drained from the front, one per database
	 * round trip.
	 */
	final List<byte[]> certificates = new LinkedList<byte[]>();
	private boolean updateExisting;
	private static final XLogger logger = XLoggerFactory.getXLogger(InsertCertificatesApiProcess.class);

	public InsertCertificatesApiProcess(EntityThread owner) {
		super(owner);
		result = new InsertCertificatesResult();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
			case insertCertificate_qseRequest:
				InsertCertificateRequest insertCertificateMessage = (InsertCertificateRequest) message;

				// The flag from the request applies to every certificate in the batch.
				updateExisting = insertCertificateMessage.isUpdateExisting();
				if (insertCertificateMessage.getCertificates() != null) {
					certificates.addAll(insertCertificateMessage.getCertificates());
				}

				return processNextCertificate();

			case insertCertificate_response:
				InsertCertificateResponse insertCertificateResultMessage = (InsertCertificateResponse) message;
				// A non-OK reply still adds a result entry, and the loop goes on with the next
				// certificate.
				if (insertCertificateResultMessage.getCode() == MessageCode.OK) {
					result.addResult(new InsertOneCertificateResult(InsertOneCertificateResult.ResultType.CERTIFICATE_SAVED,
							insertCertificateResultMessage.getCertificate(), insertCertificateResultMessage.isValid()));
				} else {
					result.addResult(
							new InsertOneCertificateResult(InsertOneCertificateResult.ResultType.DATABASE_ERROR, null, insertCertificateResultMessage.isValid()));
					// Each failed reply appends its code, a space, its text and a line separator.
					error = error + insertCertificateResultMessage.getCode() + " "
							+ insertCertificateResultMessage.getText() + System.lineSeparator();
				}
				return processNextCertificate();

			default:
				throw new UnsupportedOperationException(
						message.getMessageType() + " is not supported message for process " + getClass().getSimpleName());
			}
		} catch (Throwable throwable) {
			logger.catching(throwable);
			result.addResult(new InsertOneCertificateResult(InsertOneCertificateResult.ResultType.ERROR, null, null));
			error = error + throwable.toString();
			return finish();
		}
	}

	private MessageProcessExecutionStatus processNextCertificate() {
		if (certificates.isEmpty()) {
			return finish();
		}
		// remove(0) on a LinkedList takes the head in constant time, so certificates reach the
		// database in the order the request listed them.
		byte[] certificate = certificates.remove(0);
		CertificateWrapper certificateWrapper;
		try {
			certificateWrapper = new CertificateWrapper(certificate);
		} catch (Throwable throwable) {
			logger.catching(throwable);
			result.addResult(
					new InsertOneCertificateResult(InsertOneCertificateResult.ResultType.BAD_CERTIFICATE_STRUCTURE, null, null));
			error = throwable.toString();
			return finish();
		}
		database.InsertCertificateRequest insertRequest = new database.InsertCertificateRequest(getProcessId(), getOwner(),
				certificateWrapper, updateExisting);
		return sendNextMessage(MessageLoopThreadType.DATABASE, insertRequest);
	}

	private MessageProcessExecutionStatus finish() {
		msgProcessNotification();
		return MessageProcessExecutionStatus.FINAL_RUN;
	}
}
