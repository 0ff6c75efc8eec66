/*
 * Asks a TokenSignerEntity to set this certificate chain on its token and to reply with the
 * token's signing certificate.
 */
package app.signing.token;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.msgfw.enums.MessageType;

public class GetSignerPathTokenRequest extends ProcessMessage {
	private final CertificateChain certificatePath;

	public GetSignerPathTokenRequest(MessageLoopThread messageLoopThread, CertificateChain certificatePath) {
		super(messageLoopThread, MessageType.getSignerPathToken_request);
		this.certificatePath = certificatePath;
	}

	public CertificateChain getCertificatePath() {
		return certificatePath;
	}
}
