/*
 * Message that carries finished signed document bytes. The XAdES_SK process sends it to itself
 * after signing, so the signed result is delivered from its message loop.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class AfterSignXadesRequest extends ProcessMessage {
	private byte[] signedDocument;

	public byte[] getSignedDocument() {
		return signedDocument;
	}

	public AfterSignXadesRequest(long messageId, MessageLoopThread sender, byte[] signedDocument) {
		super(messageId, sender, MessageType.afterSignXades_request);
		this.signedDocument = signedDocument;
	}
}
