/*
 * Process message of type addNextTsMessage_request that carries only a process id and an owner
 * thread.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class AddNextTsRequest extends ProcessMessage {

    public AddNextTsRequest(long processId, MessageLoopThread owner) {
        super(processId, owner, MessageType.addNextTsMessage_request);
    }
}
