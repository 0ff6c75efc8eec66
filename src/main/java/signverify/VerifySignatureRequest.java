/*
 * Immutable request that starts a VerifySignatureProcess. It carries the container bytes, an
 * optional MIME type used for type detection, optional detached data with an external flag that
 * together select raw verification, and the document-check algorithm applied at the end. The
 * dates, signed data and the two verify flags are handed to TimestampResultMessage, whose getters
 * the process reads back when building component requests.
 */
package signverify;

import com.brisarex.model.document.DocumentContentValidationAlgorithmEnum;
import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;

import java.util.Date;

public class VerifySignatureRequest extends TimestampResultMessage {
    /**
     * Parsed by the container parsers; it is also forwarded as is to raw verification.
     */
    private final byte[] containerData;
    /**
     * When this is non-null, container detection is skipped and raw verification runs instead.
     */
    private final byte[] detachedData;
    private final boolean external;
    /**
     * May be null; detection then skips the MIME switch and probes every parser.
     */
    private final String mimeType;
    /**
     * VerifySignatureProcess handles only NONE and SK_GOV; other values end in an unsupported-type
     * report.
     */
    private final DocumentContentValidationAlgorithmEnum algorithm;

    public VerifySignatureRequest(long messageId,
                                  MessageLoopThread sender,
                                  byte[] containerData, String mimeType,
                                  Date signingTime, byte[] signedData,
                                  Date counterSigningTime,
                                  byte[] detachedData, boolean external,
                                  boolean verifyDocument, boolean verifySignature,
                                  DocumentContentValidationAlgorithmEnum algorithm) {
        super(messageId, sender, MessageType.verifySignature_request, signingTime, signedData, counterSigningTime,
                verifyDocument, verifySignature);

        this.containerData = containerData;
        this.detachedData = detachedData;
        this.external = external;
        this.mimeType = mimeType;
        this.algorithm = algorithm;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isExternal() {
        return external;
    }

    public byte[] getDetachedData() {
        return detachedData;
    }

    public byte[] getContainerData() {
        return containerData;
    }

    public DocumentContentValidationAlgorithmEnum getAlgorithm() {
        return algorithm;
    }

}
