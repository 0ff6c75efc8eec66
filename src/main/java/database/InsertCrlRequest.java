/*
 * Request message asking the recipient to store a CRL. Both constructors fix the type to
 * insertCrl_request: one takes an explicit transaction id, the other leaves the id to the
 * ProcessMessage base constructor.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import pki.CrlData;

public class InsertCrlRequest extends ProcessMessage {

    private final CrlData crl;

    public InsertCrlRequest(long transactionId, MessageLoopThread recipient, CrlData crl) {
        super(transactionId, recipient, MessageType.insertCrl_request);
        this.crl = crl;
    }

    public InsertCrlRequest(MessageLoopThread recipient, CrlData crl) {
        super(recipient, MessageType.insertCrl_request);
        this.crl = crl;
    }

    public CrlData getCrl() {
        return crl;
    }
}
