/*
 * Message that RalsaLiaProcess sends when its run ends; UpdateCrlThread reacts to this type by
 * scheduling the next check.
 */
package ralsalia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class FinishUpdateCrlRequest extends ProcessMessage {

    public FinishUpdateCrlRequest(long processId, MessageLoopThread owner) {
        super(processId, owner, MessageType.finishUpdateCrl_request);
    }
}
