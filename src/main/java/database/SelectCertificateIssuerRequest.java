/*
 * Request message carrying an issuer certificate wrapper and a Date for a certificate lookup,
 * typed selectCertificateIssuer_request, with both values final.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;
import certificate.CertificateWrapper;

import java.util.Date;

public class SelectCertificateIssuerRequest extends ProcessMessage {

    private final CertificateWrapper issuer;
    /**
     * The Date reference is stored as passed, and java.util.Date is mutable, so changes the caller
     * makes show through getDate.
     */
    private final Date date;

    public SelectCertificateIssuerRequest(long transactionId, MessageLoopThread recipient, CertificateWrapper issuer, Date date) {
        super(transactionId, recipient, MessageType.selectCertificateIssuer_request);
        this.issuer = issuer;
        this.date = date;
    }

    public CertificateWrapper getIssuer() {
        return issuer;
    }

    public Date getDate() {
        return date;
    }
}
