/*
 * Base for a multi-step exchange keyed by a process id: its owning loop thread routes messages
 * with that id to run, which passes them to runMsg and answers MSG_NOT_FOR_THIS_PROCESS for any
 * other id. A semaphore starting at zero lets another thread block in
 * waitForMsgProcessNotification until the process calls msgProcessNotification. The
 * sendNextMessage helpers queue a follow-up either on the owner or through the owner's dispatcher
 * and report IN_PROCESS.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import java.util.concurrent.Semaphore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class MessageProcess {
    private static final Logger log = LoggerFactory.getLogger(MessageProcess.class);

    private final long processId;
    private final Semaphore semAnswear;
    private EntityThread owner;

    protected MessageProcess(long processId, EntityThread owner) {
        this.processId = processId;
        this.semAnswear = new Semaphore(0);
        this.owner = owner;
    }

    protected MessageProcess(EntityThread owner) {
        // Without an explicit id the process takes the next shared message id, so its id cannot
        // collide with a generated message id.
        this(MessageIdGenerator.nextId(), owner);
    }

    public final EntityThread getOwner() {
        return owner;
    }

    public final void setOwner(EntityThread owner) {
        this.owner = owner;
    }

    public final long getProcessId() {
        return processId;
    }

    protected abstract MessageProcessExecutionStatus runMsg(Message msg);

    public MessageProcessExecutionStatus run(Message msg) {
        if (msg.getMessageId() == processId) {
            if (msg.getSender() != null) {
                log.debug("MessageLoopProcess run message: sender = {}, messageType = {}", msg.getSender().getClass().getName(), msg.getMessageType());
            }
            return runMsg(msg);
        } else {
            return MessageProcessExecutionStatus.MSG_NOT_FOR_THIS_PROCESS;
        }
    }

    public final void waitForMsgProcessNotification() {
        try {
            semAnswear.acquire();
        } catch (InterruptedException ex) {
            // An interrupt is logged and swallowed, so the caller returns without a notification
            // having arrived.
            log.error(ex.getMessage(), ex);
        }
    }

    public final void msgProcessNotification() {
        semAnswear.release();
    }

    protected MessageProcessExecutionStatus sendNextMessage(ProcessMessage msg) {
        getOwner().enqueue(msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }

    protected MessageProcessExecutionStatus sendNextMessage(MessageLoopThreadType threadType, ProcessMessage msg) {
        getOwner().dispatch(threadType, msg);
        return MessageProcessExecutionStatus.IN_PROCESS;
    }
}
