/*
 * Asics signing request: every field and fluent setter comes from AbstractSigningRequest, which
 * this only tags with signDocumentAsics_request.
 */
package app.signing.asics;

import app.messaging.MessageLoopThread;
import app.signing.base.AbstractSigningRequest;

import com.brisarex.msgfw.enums.MessageType;

public class SignDocumentAsicsRequest extends AbstractSigningRequest {
	public SignDocumentAsicsRequest(MessageLoopThread messageLoopThread) {
		super(messageLoopThread, MessageType.signDocumentAsics_request);
	}
}
