/*
 * Carries a timestamp's data, issue and expiry dates, and validity and archive flags, under
 * whatever message type the caller passes. There are no setters, so the values set by the
 * constructor are the ones read back.
 */
package signverify;

import app.messaging.MessageIdGenerator;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

public class TimestampResultMessage extends ProcessMessage {

    private final Date issueDate;

    private final Date expiryDate;

    private final byte[] data;

    private boolean valid;
    private final boolean archive;

    public TimestampResultMessage(long processId, MessageLoopThread owner, MessageType messageType, Date issueDate, byte[] data, Date expiryDate, boolean valid, boolean archive) {
        super(processId, owner, messageType);

        this.issueDate = issueDate;
        this.data = data;
        this.expiryDate = expiryDate;
        this.valid = valid;
        this.archive = archive;
    }

    /**
     * Takes its process id from MessageIdGenerator.nextId() instead of from the caller.
     */
    public TimestampResultMessage(MessageLoopThread owner, MessageType messageType, Date issueDate, byte[] data, Date expiryDate, boolean valid, boolean archive) {
        this(MessageIdGenerator.nextId(), owner, messageType, issueDate, data, expiryDate, valid, archive);
    }

    public byte[] getData() {
        return data;
    }

    public Date getIssueDate() {
        return issueDate;
    }

    public Date getExpiryDate() {
        return expiryDate;
    }

    public boolean getValid() {
        return valid;
    }

    public boolean getArchive() {
        return archive;
    }
}
