/*
 * Request message to fetch an XML transformation by name, typed selectXmlTransformation_request.
 * Like the schema lookup, it offers one constructor with an explicit transaction id and one
 * without.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;

public class SelectXmlTransformationRequest extends ProcessMessage {

    private final String name;

    public SelectXmlTransformationRequest(long transactionId, MessageLoopThread recipient, String name) {
        super(transactionId, recipient, MessageType.selectXmlTransformation_request);
        this.name = name;
    }

    public SelectXmlTransformationRequest(MessageLoopThread recipient, String name) {
        super(recipient, MessageType.selectXmlTransformation_request);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
