/*
 * Message of type eStop, which makes a loop thread call onStop and leave run.
 */
package app.messaging;

import com.brisarex.msgfw.enums.MessageType;

public class StopMessage extends Message {

    public StopMessage(MessageLoopThread sender) {
        super(sender, MessageType.eStop);
    }

}
