/*
 * Request message asking the recipient to look up a certificate by a hash value, together with the
 * name of the algorithm that produced it.
 */
package database;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import com.brisarex.msgfw.enums.MessageType;

public class SelectCertificateHashRequest extends ProcessMessage {

    /**
     * Kept as the same array the caller passed, so later changes to that array show through
     * getHash.
     */
    private final byte[] hash;
    private final String algorithm;


    public SelectCertificateHashRequest(long transactionId, MessageLoopThread recipient, byte[] hash, String algorithm) {
        super(transactionId, recipient, MessageType.selectCertificateHash_request);
        this.hash = hash;
        this.algorithm = algorithm;
    }

    public byte[] getHash() {
        return hash;
    }

    public String getAlgorithm() {
        return algorithm;
    }
}
