/*
 * Wraps a ValidationReport as a verifySignatureXades_response message, passing the transaction id,
 * sender and report to the ValidationReportMessage constructor.
 */
package app.verify2;

import signverify.ValidationReportMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class XadesVerifyResponse extends ValidationReportMessage {

    public XadesVerifyResponse(long transactionId, MessageLoopThread sender, ValidationReport report) {
        super(transactionId, sender, MessageType.verifySignatureXades_response, report);
    }
}
