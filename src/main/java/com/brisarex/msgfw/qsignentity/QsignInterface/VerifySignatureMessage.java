/*
 * Carries the inputs for one signature verification into VerifySignatureProcess as a
 * verifySignature_qseRequest. The setters return this so a caller can chain them. Lombok's @Getter
 * supplies the getters the process reads, with isSkipValidation and isExpectLongTerm for the
 * booleans.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import lombok.Getter;

import app.messaging.ProcessEnvelope;

import com.brisarex.model.document.DocumentContentValidationAlgorithmEnum;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

@Getter
public class VerifySignatureMessage extends ProcessEnvelope<VerifySignatureProcess> {
	/**
	 * Must be set before the process runs, because the process reads its content and name; a null
	 * document makes the process end with UNABLE_TO_PARSE.
	 */
	private DocumentInfo document;
	private byte[] content;
	private Date signingTime;
	private Date verificationTime;
	private byte[] signature;

	private boolean skipValidation = false;
	private boolean expectLongTerm;
	private DocumentContentValidationAlgorithmEnum algorithm;

	public VerifySignatureMessage(VerifySignatureProcess verifySignatureProcess) {
		super(MessageType.verifySignature_qseRequest, verifySignatureProcess);
	}

	public VerifySignatureMessage setDocument(DocumentInfo document) {
		this.document = document;
		return this;
	}

	public VerifySignatureMessage setAlgorithm(DocumentContentValidationAlgorithmEnum algorithm) {
		this.algorithm = algorithm;
		return this;
	}

	public VerifySignatureMessage setSigningTime(Date signingTime) {
		this.signingTime = signingTime;
		return this;
	}

	public VerifySignatureMessage setSignature(byte[] signature) {
		this.signature = signature;
		return this;
	}
}
