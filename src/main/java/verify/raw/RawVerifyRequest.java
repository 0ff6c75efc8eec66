/*
 * Asks RawVerifyProcess to verify raw signature data. documentBytes and signatureBytes get their
 * own fields. digestBytes goes to the base message as its data and is read back by the process
 * through getData. Unlike in BelneNixRequest, the digest argument comes before signingEndTime in
 * this constructor.
 */
package verify.raw;

import signverify.TimestampResultMessage;

import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

public class RawVerifyRequest extends TimestampResultMessage {
    private final byte[] documentBytes;
    private final byte[] signatureBytes;
    private final boolean detached;

    public RawVerifyRequest(MessageLoopThread sender, byte[] documentBytes, byte[] signatureBytes, Date signingTime, byte[] digestBytes,
                            Date signingEndTime, boolean detached, boolean defaultVerifyContent, boolean defaultVerifyTimestamp) {
        super(sender, MessageType.verifyRaw_request, signingTime, digestBytes, signingEndTime, defaultVerifyContent, defaultVerifyTimestamp);

        this.documentBytes = documentBytes;
        this.signatureBytes = signatureBytes;
        this.detached = detached;
    }

    public byte[] getDocumentBytes() {
        return documentBytes;
    }

    public byte[] getSignatureBytes() {
        return signatureBytes;
    }
}
