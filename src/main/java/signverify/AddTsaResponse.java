/*
 * Reply that AddArchiveTimestampProcess sends to its caller, holding the archive-timestamped bytes
 * or an error code and text.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.timestamp2.BinaryResponse;

import com.brisarex.msgfw.enums.MessageType;

public class AddTsaResponse extends BinaryResponse {

    public AddTsaResponse(long processId, MessageLoopThread owner, byte[] data) {
        super(processId, owner, MessageType.addTSA_response, data);
    }
}
