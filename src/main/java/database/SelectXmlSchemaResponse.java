/*
 * Reply to a schema lookup by name, carrying the found Xsd entity through getXsd and the base
 * class's result code, typed selectXmlSchema_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Xsd;

public class SelectXmlSchemaResponse extends ResponseMessage {

    private Xsd xsd;

    public SelectXmlSchemaResponse(long transactionId, MessageLoopThread sender, Xsd xsd, MessageCode code) {
        super(transactionId, sender, MessageType.selectXmlSchema_response, code);

        this.xsd = xsd;
    }

    public Xsd getXsd() {
        return xsd;
    }
}
