/*
 * Base for everything queued on a message loop: an id, the sending thread and a type, all fixed,
 * plus a mutable transaction id for responses. The id doubles as the routing key, since
 * MessageLoopThread looks up a registered process by it.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageType;

public abstract class Message {

    private final long messageId;
    private final MessageLoopThread sender;
    private final MessageType messageType;
    private long transactionIdResponse;

    protected Message(long messageId, MessageLoopThread sender, MessageType messageType) {
        this.messageId = messageId;
        // Defaults to the message's own id until a process overwrites it with its process id when
        // sending onward.
        this.transactionIdResponse = messageId;
        this.sender = sender;
        this.messageType = messageType;
    }

    protected Message(MessageLoopThread sender, MessageType messageType) {
        // Generated ids start at 1, so a new message never carries 0.
        this(MessageIdGenerator.nextId(), sender, messageType);
    }

    public long getTransactionIdResponse() {
        return transactionIdResponse;
    }

    public void setTransactionIdResponse(long transactionIdResponse) {
        this.transactionIdResponse = transactionIdResponse;
    }
    
    public MessageLoopThread getSender() {
        return sender;
    }

    public long getMessageId() {
        return messageId;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        return "Message{"
                + "messageId=" + messageId
                + ", sender=" + sender
                + ", messageType=" + messageType
                + ", transactioIdResponse=" + transactionIdResponse
                + '}';
    }
}
