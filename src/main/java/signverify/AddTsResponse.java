/*
 * Reply that AddTimestampProcess sends to its caller, holding the timestamped bytes or an error
 * code and text.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.timestamp2.BinaryResponse;

import com.brisarex.msgfw.enums.MessageType;

public class AddTsResponse extends BinaryResponse {

    public AddTsResponse(long processId, MessageLoopThread owner, byte[] data) {
        super(processId, owner, MessageType.addTS_response, data);
    }
}
