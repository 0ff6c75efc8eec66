/*
 * Request message carrying what is needed to store an XML schema: its raw content bytes, a name,
 * the source file name and a FormStatusEnum status. The type is always insertXmlSchema_request,
 * and no field changes after construction.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.enums.FormStatusEnum;

public class InsertXmlSchemaRequest extends ProcessMessage {

    private final byte[] content;
    private final String name;
    private final String fileName;
    private final FormStatusEnum status;

    /**
     * The parameter order puts name before content, which differs from the field order above.
     */
    public InsertXmlSchemaRequest(long transactionId, MessageLoopThread recipient, String name, byte[] content, String fileName, FormStatusEnum status) {
        super(transactionId, recipient, MessageType.insertXmlSchema_request);
        this.content = content;
        this.name = name;
        this.fileName = fileName;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public byte[] getContent() {
        return content;
    }

    public String getFileName() {
        return fileName;
    }

    public FormStatusEnum getStatus() {
        return status;
    }
}
