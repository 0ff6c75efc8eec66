/*
 * Abstract base for responses that carry a ValidationReport. The response starts with code OK, and
 * the report is stored exactly as passed in.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public abstract class ValidationReportMessage extends ResponseMessage {
    private final ValidationReport report;

    public
    ValidationReportMessage(long processId, MessageLoopThread owner, MessageType messageType, ValidationReport report) {
        super(processId, owner, messageType, MessageCode.OK);
        this.report = report;
    }

    public ValidationReport getReport() {
        return report;
    }
}
