/*
 * Reply message with the final validation report for an archive, sent back to the requester; the
 * report is null when a verification step returned an error code.
 */
package app.verify3;

import signverify.ValidationReportMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class VerifySignatureResponse extends ValidationReportMessage
{
	public VerifySignatureResponse(long transactionId, MessageLoopThread sender, ValidationReport dataPayload)
	{
		super(transactionId, sender, MessageType.verifySignatureZep_response, dataPayload);
	}
}
