/*
 * Message RalsaLiaProcess posts to itself after advancing its index; handling it starts the
 * download of the entry at that index.
 */
package ralsalia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class UpdateNextCrlRequest extends ProcessMessage {

    public UpdateNextCrlRequest(long processId, MessageLoopThread owner) {
        super(processId, owner, MessageType.updateNextCrl_request);
    }
}
