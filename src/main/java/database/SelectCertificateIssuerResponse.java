/*
 * Reply to an issuer lookup, returning a list of Certificate entities with the result code, typed
 * selectCertificateIssuer_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Certificate;

import java.util.List;

public class SelectCertificateIssuerResponse extends ResponseMessage {

    /**
     * Package-private and returned by reference, so every holder of the list sees the same
     * contents and any changes made to them.
     */
    List<Certificate> certificates;

    public List<Certificate> getCertificates() {
        return certificates;
    }

    public SelectCertificateIssuerResponse(long transactionId, MessageLoopThread sender, List<Certificate> certificates, MessageCode code) {
        super(transactionId, sender, MessageType.selectCertificateIssuer_response, code);
        this.certificates = certificates;
    }
}
