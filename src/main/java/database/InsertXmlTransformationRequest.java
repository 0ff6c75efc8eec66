/*
 * Request message for storing an XML transformation, carrying its content bytes, name, file name,
 * FormStatusEnum status and a free-text description. It is always typed
 * insertXmlTransformation_request, and every field is final.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.enums.FormStatusEnum;

public class InsertXmlTransformationRequest extends ProcessMessage {

    private final byte[] content;
    private final String name;
    private final String fileName;
    private final FormStatusEnum status;
    private final String description;

    /**
     * The order is name, content, fileName, status, description; fileName and description are both
     * Strings, so swapping them still compiles.
     */
    public InsertXmlTransformationRequest(long transactionId, MessageLoopThread recipient, String name, byte[] content, String fileName, FormStatusEnum status, String description) {
        super(transactionId, recipient, MessageType.insertXmlTransformation_request);
        this.content = content;
        this.name = name;
        this.fileName = fileName;
        this.status = status;
        this.description = description;
    }

    public byte[] getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public FormStatusEnum getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
