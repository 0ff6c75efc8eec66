/*
 * Reply from BelneNixProcess to its owner, carrying the merged validation report under the
 * caller's transaction id and the ASiC-S response message type.
 */
package verify.asic;

import signverify.ValidationReportMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;

public class BelneNixResponse extends ValidationReportMessage {
    public BelneNixResponse(long transactionIdResponse, MessageLoopThread owner, ValidationReport report) {
        super(transactionIdResponse, owner, MessageType.verifySignatureASiCs_response, report);
    }
}
