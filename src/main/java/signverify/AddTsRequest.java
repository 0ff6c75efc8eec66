/*
 * Request that starts AddTimestampProcess. It passes the signed document bytes as payload, a file
 * name, timestamp options and a content name to TimestampRequest under type addTS_request.
 */
package signverify;

import app.messaging.MessageLoopThread;
import app.timestamp2.TimestampRequest;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class AddTsRequest extends TimestampRequest<byte[]> {
    public AddTsRequest(long processId,
                        MessageLoopThread owner,
                        String fileName,
                        byte[] payload,
                        TimeStampInfoDetails options,
                        String contentName) {
        super(processId, owner, MessageType.addTS_request, fileName, payload, options, contentName);
    }
}
