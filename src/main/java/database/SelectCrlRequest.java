/*
 * Request message for a CRL of the given issuer wrapper, bounded by a from Date and a to Date and
 * typed selectCrl_request. All three values are final.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import certificate.CertificateWrapper;

import java.util.Date;

public class SelectCrlRequest extends ProcessMessage {

    private final CertificateWrapper issuer;
    /**
     * Both dates are stored exactly as passed, including null, and this class checks neither their
     * order nor whether they are present.
     */
    private final Date from;
    private final Date to;

    public SelectCrlRequest(long transactionId, MessageLoopThread recipient, CertificateWrapper issuer, Date from, Date to) {
        super(transactionId, recipient, MessageType.selectCrl_request);
        this.issuer = issuer;
        this.from = from;
        this.to = to;
    }

    public CertificateWrapper getIssuer() {
        return issuer;
    }

    public Date getFrom() {
        return from;
    }

    public Date getTo() {
        return to;
    }

}
