/*
 * Request message asking a network thread for a timestamp token, carrying a data byte array and
 * the TimeStampInfoDetails passed to the timestamp client.
 */
package sylenia;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class ObtainTsRequest extends ProcessMessage {

    private final byte[] data;
    private final TimeStampInfoDetails request;

    public ObtainTsRequest(long transactionId, MessageLoopThread recipient, byte[] data, TimeStampInfoDetails request) {
        super(transactionId, recipient, MessageType.obtainTs_request);

        this.data = data;
        this.request = request;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * NetworkThread also reads the server name from this object for its error log.
     */
    public TimeStampInfoDetails getRequest() {
        return request;
    }
}
