/*
 * Reply of the PDF verification process, carrying the validation report, which is null when a
 * verification reply came back with a non-OK code.
 */
package app.quavirio;

import app.messaging.MessageLoopThread;
import signverify.ValidationReportMessage;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class QuaviRioResponse extends ValidationReportMessage {

	public QuaviRioResponse(long processID, MessageLoopThread sender, ValidationReport reppport) {
		super(processID, sender, MessageType.verifySignaturePdf_response, reppport);
	}
}
