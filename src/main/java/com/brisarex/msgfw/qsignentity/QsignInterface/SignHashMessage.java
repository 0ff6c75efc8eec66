/*
 * Carries a digest to sign and the token login parameters into SignHashProcess as a
 * signHash_qseRequest; Lombok's @Getter supplies the getters that the process reads.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import lombok.Getter;

import app.messaging.ProcessEnvelope;
import app.signer.info.CertificateWithPath;

import com.brisarex.msgfw.enums.MessageType;

@Getter
public class SignHashMessage extends ProcessEnvelope<SignHashProcess> {
	private final byte[] digest;
	private final CertificateWithPath tokenLoginParameters;

	public SignHashMessage(SignHashProcess signHashProcess, byte[] digest, CertificateWithPath tokenLoginParameters) {
		super(MessageType.signHash_qseRequest, signHashProcess);
		this.digest = digest;
		this.tokenLoginParameters = tokenLoginParameters;
	}
}
