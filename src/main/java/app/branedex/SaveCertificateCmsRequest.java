/*
 * Message that starts a CertificateSaveProcess, carrying the SignedData, the signer to read and
 * the verification source type; its sender is the thread that receives the save response. All
 * three fields are final and set once by the constructor.
 */
package app.branedex;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.crypto.certificatePath.VerifySourceTypeEnum;
import com.brisarex.msgfw.enums.MessageType;

import org.bouncycastle.asn1.cms.SignedData;

public class SaveCertificateCmsRequest extends ProcessMessage {
    private final SignedData signedData;
    private final int index;
    private final VerifySourceTypeEnum sourceType;

    public SaveCertificateCmsRequest(MessageLoopThread sender, SignedData signedData, int signerIndex, VerifySourceTypeEnum sourceType) {
        super(sender, MessageType.saveCertificateCMS_request);
        // Used as a zero-based index into the SignedData signer infos.
        index = signerIndex;
        this.signedData = signedData;
        this.sourceType = sourceType;
    }

    public SignedData getSignedData() {
        return signedData;
    }

    public int getIndex() {
        return index;
    }

    public VerifySourceTypeEnum getSourceType() {
        return sourceType;
    }
}
