/*
 * Adds operation-table dispatch to MessageProcess: subclasses map each message type they accept to
 * a MessageOperation. The sender and idForResponse fields start unset (null and 0) and are filled
 * by subclasses' run from the first matching message. Both sendNextMessage overrides stamp the
 * outgoing message's transactionIdResponse with this process id before sending, and are final so
 * subclasses cannot skip that step.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import java.util.Map;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

abstract class OperationProcess extends MessageProcess {

    private static final XLogger log = XLoggerFactory.getXLogger(OperationProcess.class);

    protected MessageLoopThread sender = null;
    protected long idForResponse = 0;

    protected OperationProcess(long processId, EntityThread owner) {
        super(processId, owner);
    }

    protected OperationProcess(EntityThread owner) {
        super(owner);
    }

    protected abstract Map<MessageType, MessageOperation> getSupportedOperations();

    @Override
    protected final MessageProcessExecutionStatus sendNextMessage(ProcessMessage msg) {
        msg.setTransactionIdResponse(getProcessId());
        getOwner().enqueue(msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

    @Override
    protected final MessageProcessExecutionStatus sendNextMessage(MessageLoopThreadType threadType, ProcessMessage msg) {
        msg.setTransactionIdResponse(getProcessId());
        getOwner().dispatch(threadType, msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

}
