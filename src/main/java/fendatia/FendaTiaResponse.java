package fendatia;

import signverify.ValidationReportMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

/**
 * Reply carrying the validation report back to the process with the given id.
 */
public class FendaTiaResponse extends ValidationReportMessage {

	/**
	 * 
	 * @param processId
	 *            id of process (instance of abstract class) which will receive
	 *            this response
	 * @param to
	 *            owner (thread), which has to receive this response
	 * @param report
	 *            validation report carried by this response
	 */
	public FendaTiaResponse(final long processId, final MessageLoopThread to, final ValidationReport report) {
		super(processId, to, MessageType.verifySignerInfoCMS_response, report); 

	}

}
