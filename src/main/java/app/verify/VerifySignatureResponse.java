/*
 * Returns a ValidationReport under message type verifySignatureCMS_response; the report is null
 * when built as an empty response.
 */
package app.verify;

import app.messaging.MessageLoopThread;

import signverify.ValidationReportMessage;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class VerifySignatureResponse extends ValidationReportMessage {
	
	public VerifySignatureResponse(long id, MessageLoopThread owner, ValidationReport report) {
		super(id, owner, MessageType.verifySignatureCMS_response, report);
	}

}
