package app.verify2;

import signverify.TimestampResultMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

/**
 * Žiadosť o overenie jedného XAdES podpisu (aj s jeho protipodpismi) procesom {@link SignatureVerifyProcess}.
 */
public class XadesVerifyRequest extends TimestampResultMessage {
    private final XadesSignatureDetails validator;

    public XadesVerifyRequest(MessageLoopThread sender, XadesSignatureDetails validator, Date signingTime, byte[] verifierPolicy,
                              Date validationDate, boolean trustedListSource, boolean timestampRequired) {
        // The values go into the parent's generic slots: signing time as issue date, policy as
        // data, validation date as expiry date, trusted-list flag as valid and timestamp flag as
        // archive. The getters below read them back, so both sides must stay paired.
        super(sender, MessageType.verifySignatureXades_request, signingTime, verifierPolicy, validationDate, trustedListSource, timestampRequired);
        this.validator = validator;
    }

    public XadesSignatureDetails getValidator() {
        return validator;
    }

    /**
     * @return čas, ku ktorému sa podpis overuje najneskôr, null ak nie je daný
     */
    public Date getSigningTime() {
        return getIssueDate();
    }

    /**
     * @return politika overovateľa (ASN.1 alebo XML), null ak nie je daná
     */
    public byte[] getVerifierPolicy() {
        return getData();
    }

    public Date getValidationDate() {
        return getExpiryDate();
    }

    /**
     * @return či sa overuje podpis zoznamu dôveryhodných služieb
     */
    public boolean isTrustedListSource() {
        return getValid();
    }

    public boolean isTimestampRequired() {
        return getArchive();
    }
}
