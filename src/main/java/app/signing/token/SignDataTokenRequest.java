/*
 * Asks a TokenSignerEntity to sign the digested content with its token for the given signer
 * certificate. Unlike the other requests here, its constructor also takes a transaction id and
 * passes it to ProcessMessage; the entity answers with a SignDataTokenResponse.
 */
package app.signing.token;

import app.digest.DigestedContent;
import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.signer.info.CertificateWithPath;

import com.brisarex.msgfw.enums.MessageType;

public class SignDataTokenRequest extends ProcessMessage {
	private final DigestedContent token;
	private final CertificateWithPath signerInfo;

	public SignDataTokenRequest(long transactionId, MessageLoopThread messageLoopThread, DigestedContent token, CertificateWithPath signerInfo) {
		super(transactionId, messageLoopThread, MessageType.signDataToken_request);
		this.token = token;
		this.signerInfo = signerInfo;
	}

	public DigestedContent getToken() {
		return token;
	}

	public CertificateWithPath getSignerInfo() {
		return signerInfo;
	}
}
