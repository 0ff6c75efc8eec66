/*
 * Timestamps the signatures of an ASiC container in place, driving one CMS or XAdES timestamp
 * request per signature from a single runMsg dispatcher. The initial request stores the reply
 * sink, transaction id, container and options; each later reply writes the timestamped signature
 * back and either sends the next request or encodes the container and enqueues the result. The
 * delegate is chosen from each signature's own type rather than from the container class, and
 * final and error responses are enqueued directly on the requester's sink.
 */
package app.timestamp2;

import com.brisarex.crypto.signcontainers.asic.AsicContainer;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.io.IOException;

import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.messaging.Message;
import app.signer.info.SignatureValidators;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsicSTimestampProcess extends MessageProcess {

	private static final Logger log = LoggerFactory.getLogger(AsicSTimestampProcess.class);

	private MessageLoopThread sink = null;
	/**
	 * Transaction id taken from the incoming request and echoed in every response so the requester
	 * can match it.
	 */
	private long messageId = 0;
	private byte[] containerBytes = null;
	private AsicContainer container;
	private TimeStampInfoDetails context = null;
	private int signatureIndex = 0;
	private String signatureName = null;
	private String documentName;

	public AsicSTimestampProcess(EntityThread entityThread, long processId) {
		super(processId, entityThread);
	}

	/**
	 * Enqueues the encoded container; finishContainer must have filled containerBytes first.
	 */
	public void sendResult() {
		AsicSTimestampResponse resp = new AsicSTimestampResponse(messageId, getOwner(), containerBytes);
		sink.enqueue(resp);
	}

	/**
	 * Error replies carry null data plus the code and text, for both delegate failures and local
	 * exceptions.
	 */
	public void sendError(MessageCode code, String text) {
		AsicSTimestampResponse resp = new AsicSTimestampResponse(messageId, getOwner(), null);
		resp.setCode(code);
		resp.setText(text);
		sink.enqueue(resp);
	}

	private void finishContainer() throws IOException, Exception {
		containerBytes = container.toBytes();
		sendResult();
	}

	private void sendNextStep() throws Exception {
		AsicSignatureInfo signature;
		// By position when no name is given, else by name; an unknown name throws and runMsg
		// reports it as PROCESS_EXCEPTION.
		if (StringUtils.isEmpty(signatureName)) {
			signature = container.getSignatures().get(signatureIndex);
		} else {
			signature = container.getSignatureByName(signatureName);
			if (signature == null) {
				throw new Exception("Cannot find signature with name: " + signatureName);
			}
		}
		TimestampRequest<?> request;
		// Each signature's own type picks the delegate, so mixed CAdES and XAdES containers are
		// handled signature by signature; XAdES requests are named after the signature file, CAdES
		// ones after the document.
		switch (signature.getSignatureType()) {
		case CAdES:
			request = new CmsTimestampRequest(getOwner(), documentName, signature.getContent(), context, signatureName);
			break;
		case XAdES:
			XadesSignatureDetails details = SignatureValidators.parseXades(signature.getContent());
			request = new XadesTimestampRequest(getOwner(), signature.getFileName(), details, context, signatureName);
			break;
		default:
			throw new UnsupportedOperationException("Could not add timestamp to " + signature.getFileName() + " type: " + signature.getSignatureType());
		}
		// Tags the request with this process's id so the delegate's reply is routed back here.
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(request);
	}

	private void addSignature(byte[] bs) throws Exception {
		// Writes back with the same by-index or by-name choice used in sendNextStep; with a name
		// given, the index reaching 1 ends the run.
		if (StringUtils.isEmpty(signatureName)) {
			container.setSignatureContent(signatureIndex, bs);
		} else {
			container.setSignatureContentByName(signatureName, bs);
		}
		signatureIndex++;
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
			case addSignatureTSASiCs_request:
				AsicSTimestampRequest request = (AsicSTimestampRequest) message;
				sink = request.getSender();
				messageId = request.getTransactionIdResponse();
				container = request.getPayload();
				context = request.getOptions();
				signatureName = request.getFileName();
				documentName = request.getName();

				try {
					// An empty container ends at once, since size 0 equals index 0, and returns
					// its bytes unchanged; a named signature never finishes here because the index
					// starts at 0.
					if (container.getSignatures().size() == signatureIndex
							|| (!StringUtils.isEmpty(signatureName) && signatureIndex == 1)) {
						finishContainer();
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					sendNextStep();
				} catch (final Throwable e) {
					log.error(e.getMessage(), e);
					sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;

			case addSignatureTSCMS_response:
			case addSignTSXades_response:
				BinaryResponse response = (BinaryResponse) message;
				// A failed delegate's code and text are passed through unchanged to the requester.
				if (response.getCode() != MessageCode.OK) {
					sendError(response.getCode(), response.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}

				try {
					addSignature(response.getData());
					
					if (container.getSignatures().size() == signatureIndex
							|| (!StringUtils.isEmpty(signatureName) && signatureIndex == 1)) {
						finishContainer();
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					sendNextStep();
				} catch (final Throwable e) {
					log.error(e.getMessage(), e);
					sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;

			// Other message types are ignored and the process keeps waiting.
			default:
				break;
			}

			return MessageProcessExecutionStatus.IN_PROCESS;
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
	}
}
