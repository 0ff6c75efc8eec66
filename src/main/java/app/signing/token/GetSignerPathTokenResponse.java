/*
 * Reply to a GetSignerPathTokenRequest, with code OK, carrying what the token's
 * getSigningCertificate returned after the requested path was applied.
 */
package app.signing.token;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class GetSignerPathTokenResponse extends ResponseMessage {

	/**
	 * Package-private and not final, so code in this package can replace the chain after
	 * construction.
	 */
	CertificateChain certificatePath;

	public GetSignerPathTokenResponse(long transactionId, MessageLoopThread messageLoopThread, CertificateChain certificatePath) {
		super(transactionId, messageLoopThread, MessageType.getSignerPathToken_response, MessageCode.OK);
		this.certificatePath = certificatePath;
	}

	public CertificateChain getCertificatePath() {
		return certificatePath;
	}
}
