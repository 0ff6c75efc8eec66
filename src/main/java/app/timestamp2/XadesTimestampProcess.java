/*
 * Adds timestamps to a XAdES signature through the timestamp service, one digest per timestamp.
 * The request stores the sender and the signature. If the signature reports itself valid, its
 * counter-signatures become the targets, taken one by one; otherwise the signature itself is the
 * target. Each step runs through a continue message sent to this process, which picks the next
 * target and sends its digest. Each timestamp response is embedded into signatureBytes, which
 * builds up across steps. When a signature name was given or no counter-signatures remain, the
 * updated bytes are returned to the sender.
 */
package app.timestamp2;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.messaging.Message;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSkValidator;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import signverify.AddNextTsRequest;
import xades2.XadesExtender;

import java.io.IOException;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XadesTimestampProcess extends MessageProcess {
	private static final Logger logger = LoggerFactory.getLogger(XadesTimestampProcess.class);

	private MessageLoopThread dispatcher = null;
	private long requestId = 0;

	private String signatureName = null;
	private XadesSignatureDetails signatureValidator;
	/**
	 * Target whose digest was sent last; the download response needs it for the signature id.
	 */
	private XadesSignatureDetails currentValidator;
	private List<XadesSignatureDetails> validators;
	/**
	 * Advanced when a counter-signature is taken, so by response time it already counts the one
	 * just timestamped.
	 */
	private int validatorIndex = 0;
	/**
	 * Starts as the payload's signature value and is replaced by each extended version, so every
	 * later timestamp extends the earlier ones.
	 */
	private byte[] signatureBytes = null;
	private TimeStampInfoDetails signOptions = null;

	public XadesTimestampProcess(final EntityThread owner, final long processId) {
		super(processId, owner);
	}

	public void sendResult() throws Exception {
		XadesTimestampResponse ra = new XadesTimestampResponse(requestId, getOwner(), signatureBytes);
		dispatcher.enqueue(ra);
	}

	/**
	 * BinaryResponse starts at OK, so the error code must be set here; the data is null.
	 */
	public void sendError(MessageCode code, String text) {
		XadesTimestampResponse ra = new XadesTimestampResponse(requestId, getOwner(), null);
		ra.setCode(code);
		ra.setText(text);
		dispatcher.enqueue(ra);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case addSignTSXades_request:
				XadesTimestampRequest request = (XadesTimestampRequest) msg;
				dispatcher = request.getSender();
				requestId = request.getTransactionIdResponse();
				signOptions = request.getOptions();
				signatureValidator = request.getPayload();
				signatureBytes = signatureValidator.getSignatureValue();
				signatureName = request.getFileName();
				if (signatureValidator.isValid()) {
					validators = signatureValidator.getCounterSignatures();
				}
				sendContinue();
				break;
			case addNextTsMessage_request:
				try {
					if (signatureValidator.isValid()) {
						// Post-increment: the first step takes index 0 and leaves 1.
						currentValidator = validators.get(validatorIndex++);
					} else {
						currentValidator = signatureValidator;
					}
					requestTimestamp();
				} catch (Throwable e2) {
					logger.error(e2.getMessage(), e2);
					sendError(MessageCode.PROCESS_EXCEPTION, e2.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case downloadTimeStamp_response:
				DownloadTimeStampResponse ts = (DownloadTimeStampResponse) msg;
				if (ts.getCode() != MessageCode.OK) {
					sendError(ts.getCode(), ts.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				try {
					String id;
					// Without a name, the timestamp goes on the current target's signature id;
					// with a name, that name is used as the id.
					if (StringUtils.isEmpty(signatureName)) {
						id = currentValidator.getSignatureId();
					} else {
						id = signatureName;
					}
					signatureBytes = applyTimestamp(ts.getTimeStampToken(), id);
					// With two counter-signatures and no name, the first response leaves the index
					// at 1 < 2 and another step is started; after the second response it is 2 and
					// the result is sent.
					if (validators != null && StringUtils.isEmpty(signatureName)
							&& validatorIndex < validators.size()) {
						sendContinue();
						return MessageProcessExecutionStatus.IN_PROCESS;
					}
					sendResult();
				} catch (Throwable e1) {
					logger.error(e1.getMessage(), e1);
					sendError(MessageCode.PROCESS_EXCEPTION, e1.toString());
				}
				// Reached after either the result or an error has been sent.
				return MessageProcessExecutionStatus.FINAL_RUN;
			default:
				break;
			}
			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
			sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
		}
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	/**
	 * Parses the current signature bytes and returns them extended with the encoded token under
	 * the given id; the caller stores the result back into signatureBytes.
	 */
	private byte[] applyTimestamp(TimeStampToken ts, String signatureId) throws Exception {
		XadesExtender extender = new XadesExtender(signatureBytes);
		return extender.extendSignature(ts.getEncoded(), signatureId);
	}

	private void requestTimestamp() throws Exception {
		byte[] digest = currentValidator.getDocumentDigest();
		if (currentValidator instanceof XadesSkValidator) {
			XadesSkValidator sk = (XadesSkValidator) currentValidator;
			// ZEP 2.0 signatures timestamp the signed properties digest instead
			if (sk.getNamespace().equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0")) {
				digest = sk.getSignedPropertiesDigest();
			}
		}
		// The chosen digest is sent labelled with the OID from DigestUtils.sha256Oid as its
		// algorithm.
		sendTimestampRequest(DigestUtils.sha256Oid(), digest);
	}

	private void sendTimestampRequest(String hashAlgoritm, byte[] hash) throws IOException, SendMesssageException {
		DownloadTimeStampRequest req = new DownloadTimeStampRequest(getOwner(), hash, hashAlgoritm, signOptions);
		// Routes the timestamp reply back to this process.
		req.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.TIME_STAMP, req);
	}
	
	/**
	 * Queues an AddNextTsRequest for this process id, so choosing the next target runs as a
	 * separate message.
	 */
	private void sendContinue() {
		sendNextMessage(new AddNextTsRequest(getProcessId(), getOwner()));
	}
}
