/*
 * Asice signing request: every field and fluent setter comes from AbstractSigningRequest, which
 * this only tags with signDocumentAsice_request.
 */
package app.signing.asice;

import app.messaging.MessageLoopThread;
import app.signing.base.AbstractSigningRequest;

import com.brisarex.msgfw.enums.MessageType;

public class SignDocumentAsiceRequest extends AbstractSigningRequest {
	public SignDocumentAsiceRequest(MessageLoopThread messageLoopThread) {
		super(messageLoopThread, MessageType.signDocumentAsice_request);
	}
}
