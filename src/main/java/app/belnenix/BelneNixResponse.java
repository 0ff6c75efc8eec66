/*
 * Reply message that returns the combined ASiC-e validation report to the receiver under the given
 * process id.
 */
package app.belnenix;

import signverify.ValidationReportMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class BelneNixResponse extends ValidationReportMessage {

	public BelneNixResponse(long processId, MessageLoopThread receiver, ValidationReport report) {
		super(processId, receiver, MessageType.verifySignatureASiCe_response, report);
	}

}
