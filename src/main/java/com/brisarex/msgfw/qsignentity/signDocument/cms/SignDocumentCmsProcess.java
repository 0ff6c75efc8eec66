/*
 * Produces a CAdES signature for a document across several messages and a helper thread. The
 * signDocumentCms_request configures a CadesSignatureBuilder and asks the SIGNER_TOKEN thread for
 * the signer's certificate path. That response sets the signer and starts a thread running the
 * builder's sign step, with this process as the SigningService. The thread either uses a signature
 * value given in the request, or asks the token to sign and blocks on a semaphore until
 * onSignDataTokenResponse stores the value. The result is then timestamped through the TIME_STAMP
 * thread or encoded directly, and an afterSignCms_request carries the bytes to the final OK reply.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.digest.DigestedContent;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResponseMessage;
import app.signing.SigningService;
import app.signing.token.GetSignerPathTokenRequest;
import app.signing.token.GetSignerPathTokenResponse;
import app.signing.token.SignDataTokenRequest;
import app.signing.token.SignDataTokenResponse;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import app.signer.info.CertificateWithPath;

import com.brisarex.crypto.signcontainers.cms.CadesOptions;
import com.brisarex.crypto.signcontainers.cms.CadesSignatureBuilder;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.collect.ImmutableMap;
import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.function.Function;

import org.bouncycastle.cms.CMSException;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.tsp.TimeStampToken;

public class SignDocumentCmsProcess extends CmsProcessBase implements SigningService, Runnable {
	/**
	 * Taken from the request's isIncludeCertificate flag; when true, prepareForSignInt requests a
	 * timestamp over the signature before the final reply is sent.
	 */
	private boolean addTimeStamp;
	private TimeStampInfoDetails tsTokenInfo;
	private Thread prepareForSignThread;
	/**
	 * Starts with no permits. onSignDataTokenResponse releases one per token reply and executeSign
	 * takes one while waiting, so a reply that arrives before the wait is not lost.
	 */
	private final Semaphore signValueReady = new Semaphore(0);
	/**
	 * Written on the message thread and read on the signing thread, hence the synchronized
	 * accessors.
	 */
	private byte[] signValue;
	private CertificateWithPath tokenLoginParameters = null;
	/**
	 * Comes from the request's getCertificate; when it is non-null, executeSign returns it as the
	 * signature instead of asking the token.
	 */
	private byte[] injectedSignatureValue = null;
	private CadesSignatureBuilder cmsBuilder;
	private CadesOptions cmsBuilderParams;

	/**
	 * Maps each handled message type to its handler; runMsg rejects every type that is not in this
	 * map.
	 */
	private final Map<MessageType, Function<Message, MessageProcessExecutionStatus>> functionMap =
			new ImmutableMap.Builder<MessageType, Function<Message, MessageProcessExecutionStatus>>()
					.put(MessageType.signDocumentCms_request, (Function<Message, MessageProcessExecutionStatus>) (msg) -> onSignDocumentCmsRequest((SignDocumentCmsRequest) msg))
					.put(MessageType.getSignerPathToken_response, (Function<Message, MessageProcessExecutionStatus>) (msg) -> onGetSignerPathTokenResponse((GetSignerPathTokenResponse) msg))
					.put(MessageType.downloadTimeStamp_response, (Function<Message, MessageProcessExecutionStatus>) (msg) -> onDownloadTimeStampResponse((DownloadTimeStampResponse) msg))
					.put(MessageType.afterSignCms_request, (Function<Message, MessageProcessExecutionStatus>) (msg) -> onAfterSignCmsRequest((AfterSignCmsMessage) msg))
					.put(MessageType.signDataToken_response, (Function<Message, MessageProcessExecutionStatus>) (msg) -> onSignDataTokenResponse((SignDataTokenResponse) msg))
					.build();

	public SignDocumentCmsProcess(EntityThread entityThread, long parentProcessId) {
		super(entityThread, parentProcessId);
	}

	private synchronized void setSignValue(byte[] signValue) {
		this.signValue = signValue;
	}

	private synchronized byte[] getSignValue() {
		return this.signValue;
	}

	private boolean useInjectedSignatureValue() {
		return injectedSignatureValue != null;
	}

	/**
	 * Body of the signing thread. A failure here reaches the sender with text such as
	 * "java.lang.RuntimeException: Error by signing on device. <exception>", because reportError
	 * wraps the string in a RuntimeException.
	 */
	@Override
	public void run() {
		try {
			prepareForSignInt();
		} catch (Throwable t) {
			log.error(t.getMessage(), t);
			reportError(MessageCode.PROCESS_EXCEPTION, "Error by signing on device. " + t.toString());
		}
	}

	private void prepareForSignInt()
			throws IOException, DocumentException, CertificateEncodingException, NoSuchAlgorithmException, NoSuchProviderException, OperatorCreationException, CMSException, Exception {

		// Passes this process as the SigningService, so executeSign and getPublicKey serve the
		// builder; without an injected value this blocks inside executeSign until the token
		// replies.
		cmsBuilder.sign(this);

		if (addTimeStamp) {
			String policy = cmsBuilderParams.getPolicy();
			// Only the signer's signature bytes are timestamped, and this process's id is set as
			// the response id for the downloadTimeStamp_response.
			byte[] signedData = cmsBuilder.getSignerInformation().getSignature();

			DownloadTimeStampRequest tsRequest = new DownloadTimeStampRequest(getOwner(), signedData, policy, tsTokenInfo);
			tsRequest.setTransactionIdResponse(getProcessId());
			sendNextMessage(MessageLoopThreadType.TIME_STAMP, tsRequest);
		} else {
			byte[] signerBytes = cmsBuilder.getCmsResult().getContentInfo().getEncoded();
			// Without a timestamp, the encoded CMS goes straight to this process's
			// afterSignCms_request handler.
			sendNextMessage(new AfterSignCmsMessage(getProcessId(), getOwner(), signerBytes));
		}
	}

	@Override
	public byte[] executeSign(DigestedContent digestedContent) throws SendMesssageException {
		if (useInjectedSignatureValue()) {
			log.debug("Using given signature value");
			setSignValue(injectedSignatureValue);
		} else {
			SignDataTokenRequest request = new SignDataTokenRequest(getProcessId(), getOwner(), digestedContent, tokenLoginParameters);
			sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, request);
			if (getSignValue() == null) {
				log.debug("Before suspend", Thread.currentThread().getName());
				// Wait until the token response delivers the signature value (a permit given before the wait is kept)
				signValueReady.acquireUninterruptibly();
				log.debug("After suspend", Thread.currentThread().getName());
			}
		}
		// After a failed token reply the semaphore is still released, so this returns whatever
		// value is stored, which is null unless one was stored earlier.
		return getSignValue();
	}

	@Override
	public PublicKey getPublicKey() throws IOException, CertificateException, NoSuchProviderException {
		return cmsBuilder.getSigner().getPublicKey();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			// An unknown type throws into the catch, which replies to the sender with
			// PROCESS_EXCEPTION and ends the process.
			if (!functionMap.keySet().contains(message.getMessageType()))
				throw new UnsupportedOperationException(String.format("Unsupported message %s. This is not message intended for process %s", message.getMessageType(), this.getClass().getSimpleName()));

			return functionMap.get(message.getMessageType()).apply(message);
		} catch (Throwable t) {
			return reportError(t);
		}
	}

	private MessageProcessExecutionStatus onSignDocumentCmsRequest(SignDocumentCmsRequest signDocRequest) {
		try {
			sender = signDocRequest.getSender();
			idForResponse = signDocRequest.getTransactionIdResponse();
			addTimeStamp = signDocRequest.isIncludeCertificate();
			tsTokenInfo = signDocRequest.getSignerSettings();
			// Must be non-null, because its certificate path is requested below; a null value ends
			// the process with PROCESS_EXCEPTION.
			tokenLoginParameters = signDocRequest.getSignaturePolicy();
			injectedSignatureValue = signDocRequest.getCertificate();

			cmsBuilderParams = signDocRequest.getCmsParams();
			cmsBuilder = CadesSignatureBuilder.create(cmsBuilderParams)
					.withData(signDocRequest.getDocument().getContent())
					.withSignedData(signDocRequest.getSignature())
					.withSignaturePolicy(signDocRequest.getContent())
					.withSigningTime(signDocRequest.getDate())
					.withSignerLocation(signDocRequest.getValidationParams())
					.withCommitmentType(signDocRequest.getCommitment());

			GetSignerPathTokenRequest req = new GetSignerPathTokenRequest(getOwner(), tokenLoginParameters.getCertificatePath());
			req.setTransactionIdResponse(getProcessId());
			sendNextMessage(MessageLoopThreadType.SIGNER_TOKEN, req);
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable t) {
			return reportError(t);
		}
	}

	private MessageProcessExecutionStatus onSignDataTokenResponse(SignDataTokenResponse response) {
		// The error goes to the sender first. The release then lets the signing thread blocked in
		// executeSign continue.
		if (response.getCode() != MessageCode.OK) {
			MessageProcessExecutionStatus status = reportError(response.getCode(), response.getText());
			signValueReady.release();
			return status;
		}

		setSignValue(response.getToken());
		log.debug("Before resume", Thread.currentThread().getName());
		signValueReady.release();
		log.debug("After resume", Thread.currentThread().getName());


		// Stays IN_PROCESS because the signing thread continues the work and sends the next
		// message itself.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}


	private MessageProcessExecutionStatus onDownloadTimeStampResponse(DownloadTimeStampResponse response) {
		if (response.getCode() != MessageCode.OK) {
			log.error(response.getText());
			return reportError(response.getCode(), response.getText());
		}

		try {
			TimeStampToken tsToken = response.getTimeStampToken();
			// Adds the timestamp token to the builder's signature and encodes the resulting
			// content info for the final reply.
			byte[] signerBytes = cmsBuilder.addTimestamp(tsToken)
					.getContentInfo()
					.getEncoded();

			sendNextMessage(new AfterSignCmsMessage(getProcessId(), getOwner(), signerBytes));
		} catch (Throwable t) {

			return reportError(t);
		}

		return MessageProcessExecutionStatus.IN_PROCESS;
	}

	/**
	 * Last step of both successful paths: wraps the bytes in an OK SignResultData and ends the
	 * process.
	 */
	private MessageProcessExecutionStatus onAfterSignCmsRequest(AfterSignCmsMessage data) {
		byte[] signedData = data.getSignedData();

		SignResultData signResultData = new SignResultData();
		signResultData.setResult(SignResult.OK);
		signResultData.setSignedData(signedData);
		SignDocumentCmsResponse signDocumentCmsResponse = new SignDocumentCmsResponse(idForResponse, getOwner(), signResultData);
		sender.enqueue(signDocumentCmsResponse);

		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	private MessageProcessExecutionStatus onGetSignerPathTokenResponse(GetSignerPathTokenResponse response) {
		// A missing path ends the process with the response's code and the text
		// "java.lang.RuntimeException: Unable to create certificate path".
		if (response.getCertificatePath() == null) {
			log.error(response.getText());
			return reportError(response.getCode(), "Unable to create certificate path");
		}

		cmsBuilder.withSigner(response.getCertificatePath());

		// Signing runs on its own thread because executeSign blocks until runMsg has handled
		// signDataToken_response.
		prepareForSignThread = new Thread(this);
		prepareForSignThread.start();
		return MessageProcessExecutionStatus.IN_PROCESS;
	}

	/**
	 * Every error reply carries null result data and always has its code set; its text is
	 * t.toString() when t is non-null.
	 */
	protected MessageProcessExecutionStatus reportError(MessageCode code, Throwable t) {
		ResponseMessage response = new SignDocumentCmsResponse(idForResponse, getOwner(), null);

		if (t != null) {
			log.catching(t);
			response.setText(t.toString());
		} else {
			log.error("Message {} returned error response {}", response.getMessageType(), code);
		}

		response.setCode(code);
		sender.enqueue(response);
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	protected MessageProcessExecutionStatus reportError(Throwable t) {
		return reportError(MessageCode.PROCESS_EXCEPTION, t);
	}

	/**
	 * Wraps the text in a RuntimeException, so the reply text becomes "java.lang.RuntimeException:
	 * " followed by errMessage.
	 */
	protected MessageProcessExecutionStatus reportError(MessageCode code, String errMessage) {
		return reportError(code, new RuntimeException(errMessage));
	}
}
