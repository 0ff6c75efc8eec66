package app.verify.cms;

import app.messaging.MessageLoopThread;

import signverify.ValidationReportMessage;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

/**
 * Výsledok overenia časovej pečiatky: správa s jedným výsledkom (časová pečiatka) v reporte.
 */
public class TimestampResponse extends ValidationReportMessage {

	public TimestampResponse(long transactionId, MessageLoopThread sender, ValidationReport report) {
		// The transaction id lets the requester match this reply to its request.
		super(transactionId, sender, MessageType.verifySignerInfoTS_response, report);
	}
}
