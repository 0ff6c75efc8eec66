/*
 * Reply to a CRL lookup, carrying one Crl entity (read through getCrl) and the result code, with
 * the type fixed to selectCrl_response.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.Crl;

public class SelectCrlResponse extends ResponseMessage {

    private Crl crl;

    public Crl getCrl() {
        return crl;
    }

    public SelectCrlResponse(long transactionId, MessageLoopThread sender, Crl crl, MessageCode code) {
        super(transactionId, sender, MessageType.selectCrl_response, code);

        this.crl = crl;
    }
}
