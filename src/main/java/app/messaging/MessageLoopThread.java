/*
 * Thread that drains its own FIFO queue: enqueue appends a message and releases a semaphore
 * permit, and run blocks on that permit, pops, and then either stops, hands the message to the
 * registered process whose id equals the message id, or passes it to the subclass's
 * handleUnmatched. A process stays registered until it returns FINAL_RUN. The thread starts itself
 * at the end of construction, and shutdown queues a stop message behind any pending ones and
 * joins.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import app.dispatch.MessageDispatcher;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class MessageLoopThread extends Thread {

    private static final XLogger log = XLoggerFactory.getXLogger(MessageLoopThread.class);

    private final LinkedList<Message> messages;
    private final HashMap<Long, MessageProcess> processes;
    private final Semaphore messageAvailable;
    private final MessageDispatcher dispatcher;

    protected MessageLoopThread(MessageDispatcher dispatcher, Class cls) {
        log.info("------------------------ Starting thread " + cls.getSimpleName() + " ------------------------");
        this.dispatcher = dispatcher;
        this.messages = new LinkedList<>();
        this.messageAvailable = new Semaphore(0);
        this.processes = new HashMap<>();
        setName(getName() + " - " + cls.getName());
        start();
    }

    @Override
    public final synchronized void start() {
        super.start();
    }

    public void dispatch(MessageLoopThreadType type, ProcessMessage msg) {
        dispatcher.dispatch(type, msg);
    }

    protected abstract void handleUnmatched(Message msg);

    public void onStop() {
    }

    // Sends a stop message and waits until the loop has finished
    public final void shutdown() throws InterruptedException {
        // The stop message goes to the back of the queue, so earlier messages are handled before
        // onStop runs and the loop exits.
        enqueue(new StopMessage(this));
        join();
    }

    @Override
    public final void run() {
        Message msg;

        while (true) {
            try {
                msg = takeMessage();
                if (msg.getMessageType() == MessageType.eStop) {
                    onStop();
                    break;
                } else {
                    MessageProcess process = processes.get(msg.getMessageId());
                    if (process == null) {
                        handleUnmatched(msg);
                    } else {
                        routeMessage(process, msg);
                    }
                }
            } catch (Throwable th) {
                // A throwable from one message is logged and the loop moves on to the next, so a
                // failing handler does not end the thread.
                log.error(th.getMessage(), th);
            }
        }
    }

    protected final void routeMessage(MessageProcess process, Message msg) {
        MessageProcessExecutionStatus status = process.run(msg);
        switch (status) {
            case IN_PROCESS:
                // nothing to do
                break;
            case FINAL_RUN:
                // It is last execution
                MessageProcess removed = processes.remove(process.getProcessId());
                // Removal is by the process's own id; null means it was no longer registered.
                if (removed == null) {
                    log.error("Unable to remove process.");
                }
                break;
            case MSG_NOT_FOR_THIS_PROCESS:
                // Somebody has to handle unmatched message
                handleUnmatched(msg);
                break;
            default:
                break;
        }
    }

    private Message takeMessage() throws InterruptedException {
        Message ret;
        // Each permit matches one enqueue, so the pop below finds an element; the lock guards the
        // list against a concurrent enqueue.
        messageAvailable.acquire();
        synchronized (this) {
            ret = messages.pop();
        }
        return ret;
    }

    public final synchronized int getLoad() {
        // Load counts queued messages plus processes still registered; for example, 3 queued
        // messages and 2 open processes give 5.
        return messages.size() + processes.size();
    }

    protected final synchronized void registerProcess(MessageProcess process) {
        processes.put(process.getProcessId(), process);
    }

    public final synchronized void enqueue(Message msg) {
        messages.add(msg);
        messageAvailable.release();
    }
}
