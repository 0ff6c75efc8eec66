/*
 * Carries the signature bytes made by the token; on failure TokenSignerEntity sends it with a null
 * token, a failure code and the exception text.
 */
package app.signing.token;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class SignDataTokenResponse extends ResponseMessage {

	private final byte[] token;

	public SignDataTokenResponse(long transactionId, MessageLoopThread messageLoopThread, byte[] token) {
		super(transactionId, messageLoopThread, MessageType.signDataToken_response, MessageCode.OK);
		this.token = token;
	}

	public byte[] getToken() {
		return token;
	}
}
