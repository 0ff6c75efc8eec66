/*
 * Process that ends by storing a result of type R for a waiting thread rather than sending a
 * reply. run records the first message's sender and response id, then runMsg looks up the
 * MessageOperation for the message type and applies it. An unknown type or any throwable goes to
 * handleError, which logs it, keeps its text in errorMessage, fills result from createResult and
 * finishes. finish releases the notification semaphore and returns FINAL_RUN, so the loop thread
 * drops the process.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import java.util.Map;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class OperationResultProcess<R> extends OperationProcess {

    private static final XLogger log = XLoggerFactory.getXLogger(OperationResultProcess.class);

    protected R result;
    protected String errorMessage;

    protected OperationResultProcess(EntityThread owner) {
        super(owner);
    }

    protected abstract R createResult();

    @Override
    public MessageProcessExecutionStatus run(Message msg) {
        if (msg.getMessageId() == getProcessId()) {
            if (this.sender == null) {
                this.sender = msg.getSender();
            }
            // set idForResponse here if it is not set yet 
            if (this.idForResponse == 0) {
                // Zero works as the unset marker because generated ids start at 1.
                this.idForResponse = msg.getTransactionIdResponse();
            }
            // Execute action
            try {
                // runMsg here already catches its own throwables; this catch covers subclasses
                // that override runMsg.
                return runMsg(msg);
            } catch (Throwable th) {
                return handleError(th);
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
                // execute operation for defined message type
                return operations.get(msg.getMessageType()).getOperation().apply(msg);
            } else {
                // Unsupported message
                throw new UnsupportedOperationException(String.format("Unsupported message %s. This is not message intended for process %s", msg.getMessageType(), this.getClass().getSimpleName()));
            }

        } catch (Throwable th) {
            return handleError(th);
        }
    }

    private MessageProcessExecutionStatus handleError(Throwable t) {
        log.catching(t);
        this.errorMessage = t.toString();
        this.result = createResult();
        return finish();
    }

    public final R getResult() {
        return result;
    }

    protected MessageProcessExecutionStatus finish() {
        // The release comes before the return so a thread in waitForMsgProcessNotification can
        // read the result once it wakes.
        msgProcessNotification();
        return MessageProcessExecutionStatus.FINAL_RUN;
    }
}
