/*
 * Reply to a schema insert, returning the Xsd entity through getXsd together with the result code
 * held by the base class, typed insertXmlSchema_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Xsd;

public class InsertXmlSchemaResponse extends ResponseMessage {

    private Xsd xsd;

    public InsertXmlSchemaResponse(long transactionId, MessageLoopThread sender, Xsd xsd, MessageCode code) {
        super(transactionId, sender, MessageType.insertXmlSchema_response, code);
        this.xsd = xsd;
    }

    public Xsd getXsd() {
        return xsd;
    }
}
