/*
 * Request message to fetch an XML schema by name, typed selectXmlSchema_request. One constructor
 * takes an explicit transaction id, and the other lets the ProcessMessage base constructor supply
 * it.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;

public class SelectXmlSchemaRequest extends ProcessMessage {

    private final String name;

    public SelectXmlSchemaRequest(long transactionId, MessageLoopThread recipient, String name) {
        super(transactionId, recipient, MessageType.selectXmlSchema_request);
        this.name = name;
    }

    public SelectXmlSchemaRequest(MessageLoopThread recipient, String name) {
        super(recipient, MessageType.selectXmlSchema_request);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
