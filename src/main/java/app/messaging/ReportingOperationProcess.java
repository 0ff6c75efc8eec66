/*
 * Process that ends by sending a ResponseMessage back to the thread that sent its first message.
 * run captures that sender and response id, and runMsg applies the MessageOperation for the
 * message type. When that operation's reportErrors flag is set, a response carrying a non-OK code
 * is turned into an error report before the operation runs. Every error path builds a fresh
 * response from generateEmptyResponse, sets the code and, when there is a throwable, its text,
 * enqueues it to the sender and returns FINAL_RUN; reportSuccess sends a caller-built response the
 * same way.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import java.util.Map;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class ReportingOperationProcess extends OperationProcess {

    private static final XLogger log = XLoggerFactory.getXLogger(ReportingOperationProcess.class);

    protected ReportingOperationProcess(long processId, EntityThread owner) {
        super(processId, owner);
    }

    protected ReportingOperationProcess(EntityThread owner) {
        super(owner);
    }

    protected abstract ResponseMessage generateEmptyResponse();

    @Override
    public MessageProcessExecutionStatus run(Message msg) {
        if (msg.getMessageId() == getProcessId()) {
            if (this.sender == null) {
                this.sender = msg.getSender();
            }
            // set idForResponse here if it is not set yet 
            if (this.idForResponse == 0) {
                // Zero means unset here; generated ids start at 1.
                this.idForResponse = msg.getTransactionIdResponse();
            }
            // Execute action
            try {
                return runMsg(msg);
            } catch (Throwable th) {
                return reportError(MessageCode.PROCESS_EXCEPTION, th);
            }
        } else {
            return MessageProcessExecutionStatus.MSG_NOT_FOR_THIS_PROCESS;
        }
    }

    @Override
    protected MessageProcessExecutionStatus runMsg(Message msg) {
        Map<MessageType, MessageOperation> operations = getSupportedOperations();
        try {
            if (operations.containsKey(msg.getMessageType())) {
                if (msg instanceof ResponseMessage) {
                    // Report error if defined
                    ResponseMessage resp = (ResponseMessage) msg;
                    if (resp.getCode() != MessageCode.OK && operations.get(msg.getMessageType()).isReportErrors()) {
                        // The response's text becomes the message of a RuntimeException, so the
                        // reply's text reads like "java.lang.RuntimeException: <text>".
                        return reportError(resp.getCode(), resp.getText());
                    }
                }
                // execute operation for defined message type
                return operations.get(msg.getMessageType()).getOperation().apply(msg);
            } else {
                // Unsupported message
                throw new UnsupportedOperationException(String.format("Unsupported message %s. This is not message intended for process %s", msg.getMessageType(), this.getClass().getSimpleName()));
            }

        } catch (Throwable th) {
            return reportError(MessageCode.PROCESS_EXCEPTION, th);
        }
    }

    protected MessageProcessExecutionStatus reportError(Throwable th) {
        return reportError(MessageCode.PROCESS_EXCEPTION, th);
    }

    protected MessageProcessExecutionStatus reportError(MessageCode errorCode) {
        // With no throwable the reply's text is left as generateEmptyResponse built it, and the
        // code is only logged.
        return reportError(errorCode, (Throwable) null);
    }

    protected MessageProcessExecutionStatus reportError(MessageCode errorCode, String error) {
        return reportError(errorCode, new RuntimeException(error));
    }

    protected MessageProcessExecutionStatus reportError(MessageCode errorCode, Throwable th) {
        ResponseMessage rsp = generateEmptyResponse();
        if (th != null) {
            log.catching(th);
            rsp.setText(th.toString());
        } else {
            log.error("Message {} returned error response {}", rsp.getMessageType(), errorCode);
        }
        rsp.setCode(errorCode);
        // The sender is the one captured in run from the first matching message, so replies go to
        // whichever thread started the exchange.
        sender.enqueue(rsp);
        return MessageProcessExecutionStatus.FINAL_RUN;
    }

    protected MessageProcessExecutionStatus reportSuccess(ResponseMessage rsp) {
        sender.enqueue(rsp);
        return MessageProcessExecutionStatus.FINAL_RUN;
    }

}
