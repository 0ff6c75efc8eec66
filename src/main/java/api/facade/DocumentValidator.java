/*
 * Builds and runs one signature verification request against the shared message thread pool. The
 * Builder creates a VerifySignatureProcess and a VerifySignatureMessage bound to it as soon as it
 * is created. Its setters fill in the message, and build uses the SK_GOV algorithm when none was
 * set. execute enqueues the message and blocks until the process is notified. executeWithCallback
 * adds the same CryptoService readiness check and handler routing used in DocumentInsertService.
 */
package api.facade;

import com.brisarex.model.document.DocumentContentValidationAlgorithmEnum;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.qsignentity.QsignInterface.QsignInterfaceThreadPool;
import com.brisarex.msgfw.qsignentity.QsignInterface.VerifySignatureMessage;
import com.brisarex.msgfw.qsignentity.QsignInterface.VerifySignatureProcess;

import crypto.service.CryptoService;
import crypto.service.ServiceStatus;

import java.util.Date;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DocumentValidator {
	private static final XLogger logger = XLoggerFactory.getXLogger(DocumentValidator.class);

	/**
	 * One process/message pair belongs to each Builder, so calling build twice gives validators
	 * that share the same pair.
	 */
	public static class Builder {
		VerifySignatureProcess process = new VerifySignatureProcess(null);
		VerifySignatureMessage request = new VerifySignatureMessage(process);

		/**
		 * Null is rejected here; the value is stored as the message's document.
		 */
		public Builder setSignature(DocumentInfo document) {
			if (document == null) {
				throw new IllegalArgumentException("signature could not be null");
			}
			request.setDocument(document);
			return this;
		}

		/**
		 * These bytes are stored as the message's signature field, and null is not checked.
		 */
		public Builder setContent(byte[] content) {
			request.setSignature(content);
			return this;
		}

		public Builder setAlgorithmName(String algorithm) {
			// The name is resolved through fromAlgorithmName; if that yields null, build applies
			// the default.
			request.setAlgorithm(DocumentContentValidationAlgorithmEnum.fromAlgorithmName(algorithm));
			return this;
		}

		public Builder setDate(Date date) {
			request.setSigningTime(date);
			return this;
		}

		public DocumentValidator build() {
			// Only a null algorithm is replaced, so an explicitly resolved algorithm is kept.
			if (request.getAlgorithm() == null) {
				// DEFAULT value
				request.setAlgorithm(defaultAlgorithm);
			}
			return new DocumentValidator(process, request);
		}
	}

	private final VerifySignatureProcess process;
	private final VerifySignatureMessage request;

	private static final DocumentContentValidationAlgorithmEnum defaultAlgorithm = DocumentContentValidationAlgorithmEnum.SK_GOV;

	private DocumentValidator(VerifySignatureProcess process, VerifySignatureMessage request) {
		this.process = process;
		this.request = request;
	}

	public VerifySignatureProcess execute() {
		QsignInterfaceThreadPool.takeMessage().enqueue(request);
		process.waitForMsgProcessNotification();
		return process;
	}

	/**
	 * This local process hides the field and stays null if getStatus or execute throws, so
	 * onResultError may receive null.
	 */
	public <T> T executeWithCallback(ApiResultHandler<VerifySignatureProcess, T> handler) {
		VerifySignatureProcess process = null;
		try {
			ServiceStatus serviceStatus = CryptoService.getStatus();
			if (!serviceStatus.isSuccess()) {
				return handler.onError(serviceStatus.getMessage());
			}
			process = execute();
			return handler.onResult(process);
		} catch (Exception e) {
			logger.catching(e);
			return handler.onResultError(process, e.toString());
		}
	}

}
