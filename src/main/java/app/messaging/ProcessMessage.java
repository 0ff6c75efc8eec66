/*
 * Base for messages that processes send onward, which OperationProcess stamps with its process id
 * on sending; adds no state to Message.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageType;

public abstract class ProcessMessage extends Message {

    protected ProcessMessage(long messageId, MessageLoopThread sender, MessageType messageType) {
        super(messageId, sender, messageType);
    }

    protected ProcessMessage(MessageLoopThread sender, MessageType messageType) {
        super(sender, messageType);
    }

}
