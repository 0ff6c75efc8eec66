/*
 * Forwards one signature verification to the VERIFY_SIGNATURE thread and waits for the answer. The
 * request message is copied into a VerifySignatureRequest. The verifySignature_response's report
 * and text become the result and error, and then the process notifies and ends. A failure while
 * building or sending the request yields an UNABLE_TO_PARSE report; any other failure yields
 * COMPONENT_PROCESS_ERROR.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResultProcess;
import signverify.VerifySignatureRequest;
import signverify.VerifySignatureResponse;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VerifySignatureProcess extends ResultProcess<ValidationReport> {
	private static final Logger logger = LoggerFactory.getLogger(VerifySignatureProcess.class);

	public VerifySignatureProcess(EntityThread entityThread) {
		super(entityThread);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case verifySignature_qseRequest:
				VerifySignatureMessage request = (VerifySignatureMessage) msg;
				try {
					// Copies the document's content and name, the two times, the signature, the
					// content, both flags and the algorithm; the eleventh argument is always
					// passed as false.
					VerifySignatureRequest sendMessage = new VerifySignatureRequest(getProcessId(), getOwner(), request.getDocument().getContent(), request.getDocument().getName(),
							request.getSigningTime(), request.getSignature(), request.getVerificationTime(), request.getContent(), request.isSkipValidation(), request.isExpectLongTerm(), false,
							request.getAlgorithm());
					// Only a failure in this step maps to UNABLE_TO_PARSE; after a successful send
					// the process returns IN_PROCESS until the response arrives.
					sendNextMessage(MessageLoopThreadType.VERIFY_SIGNATURE, sendMessage);
				} catch (Throwable t) {
					logger.error(t.getMessage(), t);
					result = new ValidationReport(ValidationReport.ResultType.UNABLE_TO_PARSE);
					error = t.toString();
					msgProcessNotification();
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case verifySignature_response:
				VerifySignatureResponse response = (VerifySignatureResponse) msg;
				result = response.getReport();
				error = response.getText();
				msgProcessNotification();
				return MessageProcessExecutionStatus.FINAL_RUN;
			// Other message types are ignored and the process keeps waiting.
			default:
				break;
			}

			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
			result = new ValidationReport(ValidationReport.ResultType.COMPONENT_PROCESS_ERROR);
			error = t.toString();
			msgProcessNotification();
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
