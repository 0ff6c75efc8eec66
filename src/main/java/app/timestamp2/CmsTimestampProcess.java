/*
 * Adds signature timestamps to CMS signed data by asking the timestamp worker thread for one token
 * per round and embedding each token with SignatureTimestampExtender. The request handler parses
 * the payload and records the signer count; each downloaded token is added, and the loop repeats
 * until as many timestamps have been added as there are signers, then the re-encoded data is
 * enqueued to the requester. signedData is replaced on every round, so each request and embedding
 * works on the output of the previous one.
 */
package app.timestamp2;

import com.brisarex.crypto.exceptions.UnableToInsertTimestampException;
import com.brisarex.crypto.signcontainers.cms.SignatureTimestampExtender;
import com.brisarex.crypto.signcontainers.cms.SignatureTimestampParameters;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.io.IOException;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.messaging.Message;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import archive.timestamp.CmsAttributeUtils;
import signature.SignedDataWrapper;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmsTimestampProcess extends MessageProcess {

	private static final Logger log = LoggerFactory.getLogger(CmsTimestampProcess.class);

	private MessageLoopThread sink = null;
	private long messageId = 0;
	private TimeStampInfoDetails context = null;
	private SignedDataWrapper signedData;
	/**
	 * Number of SignerInfos in the parsed data, fixed at request time and compared with
	 * timestampCount to decide when to stop.
	 */
	private int signerCount;
	/**
	 * Timestamps embedded so far; it starts at 0, so only data with no signers finishes before any
	 * request is sent.
	 */
	private int timestampCount = 0;

	public CmsTimestampProcess(EntityThread entityThread, long processId) {
		super(processId, entityThread);
	}
	
	public void sendResult() throws IOException {
		CmsTimestampResponse resp = new CmsTimestampResponse(messageId, getOwner(), signedData.getCmsSignedData().getEncoded());
		sink.enqueue(resp);
	}

	public void sendError(MessageCode code, String text) {
		CmsTimestampResponse resp = new CmsTimestampResponse(messageId, getOwner(), null);
		resp.setCode(code);
		resp.setText(text);
		sink.enqueue(resp);
	}
	
	private void addTimestamp(TimeStampToken token) throws IOException {
		// Uses the first signer of the current signed data on every round, and the extended result
		// replaces signedData so the next round builds on it.
		SignerInformation info = (SignerInformation) signedData.getSignerInfos().getSigners().toArray()[0];

		SignatureTimestampParameters parameters = new SignatureTimestampParameters(false, info, token);
		signedData = new SignatureTimestampExtender(signedData).extend(parameters);

		timestampCount++;
	}
	
	private void requestTimestamp() throws Exception {
		SignerInformation info = (SignerInformation) signedData.getSignerInfos().getSigners().toArray()[0];
		
		// 0.4.0.1733.2.2 identifies a long-time archive timestamp
		if (info.getUnsignedAttributes() != null && info.getUnsignedAttributes().get(new ASN1ObjectIdentifier("0.4.0.1733.2.2")) != null) {
			// Data already carrying that attribute is refused; the exception reaches a catch in
			// runMsg and is reported as PROCESS_EXCEPTION.
			throw new UnableToInsertTimestampException("Cannot insert timestamp if signature contains LongTimeArchiveTS");
		}
		
		// The signer's signature value is the data sent for timestamping, labelled with the
		// SHA-256 OID.
		byte[] requestData = info.getSignature();
		
		sendTimestampRequest(DigestUtils.sha256Oid(), requestData);
	}

	private void sendTimestampRequest(String digestAlgorithm, byte[] digest) throws IOException, SendMesssageException {
		DownloadTimeStampRequest request = new DownloadTimeStampRequest(getOwner(), digest, digestAlgorithm, context);
		// Lets the timestamp worker's reply be routed back to this process by its id.
		request.setTransactionIdResponse(getProcessId());
		// Sent to the TIME_STAMP loop thread, whose downloadTimeStamp_response comes back into
		// runMsg.
		sendNextMessage(MessageLoopThreadType.TIME_STAMP, request);
	}
	
	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
				case addSignatureTSCMS_request:
					CmsTimestampRequest request = (CmsTimestampRequest) message;
					sink = request.getSender();
					messageId = request.getTransactionIdResponse();
					context = request.getOptions();

					signedData = CmsAttributeUtils.parseSignedData(request.getPayload());
					signerCount = signedData.getSignerInfos().size();

					// Example: two signers give signerCount 2, so this check fails (0 against 2),
					// two tokens are requested and added, and the result is sent when
					// timestampCount reaches 2; with no signers the data is returned at once.
					if (signerCount == timestampCount) {
						sendResult();						
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					requestTimestamp();

					break;

				case downloadTimeStamp_response:
					DownloadTimeStampResponse response = (DownloadTimeStampResponse) message;
					// A failed download's code and text are passed through to the requester.
					if (response.getCode() != MessageCode.OK) {
						sendError(response.getCode(), response.getText());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					try {
						addTimestamp(response.getTimeStampToken());

						if (signerCount == timestampCount) {
							sendResult();
							
							return MessageProcessExecutionStatus.FINAL_RUN;
						}

						requestTimestamp();
					} catch (final Throwable e) {
						log.error(e.getMessage(), e);
						sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;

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
