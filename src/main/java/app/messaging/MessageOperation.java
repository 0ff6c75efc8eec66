/*
 * Wraps the function a process runs for one message type, plus a flag (default true) that
 * ReportingOperationProcess checks to turn a non-OK response into an error report instead of
 * calling the function. Instances come only from the create factories, which reject a null
 * function.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import java.util.function.Function;

public class MessageOperation {

    private boolean reportErrors = true;
    private Function<Message, MessageProcessExecutionStatus> operation;

    private MessageOperation(Function<Message, MessageProcessExecutionStatus> operation) {
        if (operation == null) {
            throw new IllegalArgumentException("operation could not be null");
        }
        this.operation = operation;
    }

    private MessageOperation(Function<Message, MessageProcessExecutionStatus> operation, boolean reportErrors) {
        this(operation);
        // Delegates first so the null check still applies.
        this.reportErrors = reportErrors;
    }

    public static MessageOperation create(Function<Message, MessageProcessExecutionStatus> operation) {
        return new MessageOperation(operation);
    }

    public static MessageOperation create(Function<Message, MessageProcessExecutionStatus> operation, boolean reportErrors) {
        return new MessageOperation(operation, reportErrors);
    }

    boolean isReportErrors() {
        return reportErrors;
    }

    Function<Message, MessageProcessExecutionStatus> getOperation() {
        return operation;
    }
}
