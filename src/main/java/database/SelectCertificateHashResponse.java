/*
 * Reply to a lookup by hash, carrying the matching Certificate entity and the result code, typed
 * selectCertificateHash_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Certificate;

public class SelectCertificateHashResponse extends ResponseMessage {
    /**
     * Package-private, so other classes in the database package can read or set it directly as
     * well as through the constructor.
     */
    Certificate certificate;

    public Certificate getCertificate() {
        return certificate;
    }

    public SelectCertificateHashResponse(long transactionId, MessageLoopThread sender, Certificate certificate, MessageCode code) {
        super(transactionId, sender, MessageType.selectCertificateHash_response, code);

        this.certificate = certificate;
    }
}
