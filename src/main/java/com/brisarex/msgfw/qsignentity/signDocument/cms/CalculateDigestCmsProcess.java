/*
 * Computes, within a single message, the digest that a CadesSignatureBuilder produces for the
 * request's data and signer. A calculateDigestCms_request configures the builder from the request.
 * It then calls the builder's sign step with this process as the DigestReceiver and answers the
 * request's sender with an OK CalculateHashResultData holding the received digest. Any failure
 * answers with PROCESS_EXCEPTION and the exception text instead.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.signing.CalculateDigestResponse;
import app.signing.DigestReceiver;

import com.brisarex.crypto.signcontainers.cms.CadesSignatureBuilder;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.sign.CalculateHashResult;
import com.brisarex.qsign.web.sign.CalculateHashResultData;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateEncodingException;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.OperatorCreationException;

public class CalculateDigestCmsProcess extends CmsProcessBase implements DigestReceiver {

	private CadesSignatureBuilder cmsBuilder;
	/**
	 * Filled by setCalculatedDigest during cmsBuilder.sign; sendSignedMessage reads it after sign
	 * returns.
	 */
	private byte[] calculatedDigest;

	public CalculateDigestCmsProcess(EntityThread entityThread, long parentProcessId) {
		super(entityThread, parentProcessId);
	}

	private void sendSignedMessage() {
		CalculateHashResultData data = new CalculateHashResultData(CalculateHashResult.OK, "", calculatedDigest);
		// idForResponse and sender, both taken from the request, decide which transaction the
		// reply answers and where it goes.
		CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(), data);
		sender.enqueue(response);
	}

	/**
	 * Sets the code and text on the response and also an ERROR result that carries the same text.
	 */
	public void sendErrorMessage(MessageCode code, String text) {
		CalculateHashResultData data = new CalculateHashResultData(CalculateHashResult.ERROR, text);
		CalculateDigestResponse response = new CalculateDigestResponse(idForResponse, getOwner(), data);
		response.setCode(code);
		response.setText(text);
		sender.enqueue(response);
	}

	private void prepareForSignInt()
			throws IOException, DocumentException, CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, OperatorCreationException, CMSException, Exception {

		// The builder hands the digest back through setCalculatedDigest
		cmsBuilder.sign(this);
	}

	@Override
	public void setCalculatedDigest(byte[] calculatedDigest) {
		this.calculatedDigest = calculatedDigest;
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case calculateDigestCms_request:
				try {
					CalculateDigestCmsRequest request = (CalculateDigestCmsRequest) msg;
					sender = request.getSender();
					// Stored before the builder is configured, because the error replies in the
					// catch blocks use sender and idForResponse.
					idForResponse = msg.getTransactionIdResponse();

					cmsBuilder = CadesSignatureBuilder.create(request.getCmsParams())
							.withData(request.getData())
							.withSignaturePolicy(request.getContent())
							.withSigningTime(request.getDate())
							.withSignerLocation(request.getValidationParams())
							.withCommitmentType(request.getCommitment())
							.withSigner(request.getCertificatePath());
					prepareForSignInt();
					sendSignedMessage();
					return MessageProcessExecutionStatus.FINAL_RUN;
				} catch (Throwable t) {
					log.error(t.getMessage(), t);
					sendErrorMessage(MessageCode.PROCESS_EXCEPTION, t.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
			}

			// Any other message type is ignored and leaves the process running.
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			sendErrorMessage(MessageCode.PROCESS_EXCEPTION, t.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
