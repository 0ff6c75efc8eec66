/*
 * Reply to a transformation insert that hands back the Xslt entity through getXslt, with the
 * result code held by the base class, typed insertXmlTransformation_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Xslt;

public class InsertXmlTransformationResponse extends ResponseMessage {

    private Xslt xslt;

    public InsertXmlTransformationResponse(long transactionId, MessageLoopThread sender, Xslt xslt, MessageCode code) {
        super(transactionId, sender, MessageType.insertXmlTransformation_response, code);
        this.xslt = xslt;
    }

    public Xslt getXslt() {
        return xslt;
    }
}
