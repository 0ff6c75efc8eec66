/*
 * Reply from NetworkThread to a timestamp request. It holds the raw token bytes on success, or
 * null with code UNABLE_TO_DOWNLOAD_DATA on failure.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class ObtainTsResponse extends ResponseMessage {

    private byte[] token;

    public ObtainTsResponse(long transactionId, MessageLoopThread sender, byte[] token, MessageCode code) {
        super(transactionId, sender, MessageType.obtainTs_response, code);

        this.token = token;
    }

    public byte[] getToken() {
        return token;
    }
}
