/*
 * Adds an archive timestamp to every signer of a CMS signature, one signer at a time, by
 * exchanging messages with the timestamp thread. The request parses the payload into a container.
 * processNextSignature then builds the bytes to stamp for the signer at currentIndex and sends a
 * DownloadTimeStampRequest. Each download response is folded into the container by the same
 * extender that built that input, after which the index advances and the loop repeats. When every
 * signer is done, the encoded container goes back to the original sender; any failure ends the
 * process with an error reply.
 */
package app.process.tsa;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import app.crypto.DigestUtils;
import archive.timestamp.CmsAttributeUtils;
import signature.SignedDataWrapper;
import com.brisarex.crypto.signcontainers.cms.ArchiveTimestampExtender;
import com.brisarex.crypto.signcontainers.cms.ArchiveTimestampParameters;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CmsTimeStampProcess extends MessageProcess {
	private static final Logger logger = LoggerFactory.getLogger(CmsTimeStampProcess.class);
	/**
	 * Value of DigestUtils.sha256Oid(), passed as the digest algorithm argument of every
	 * DownloadTimeStampRequest.
	 */
	private static final String processName = DigestUtils.sha256Oid();
	private MessageLoopThread sender = null;
	private long requestId = 0L;
	private TimeStampInfoDetails context = null;
	private SignedDataWrapper container;
	/**
	 * Number of signer infos found when the request is parsed; the loop stops when currentIndex
	 * reaches it.
	 */
	private int signatureCount;
	private int currentIndex = 0;
	/**
	 * Recreated for each signer around the latest container, and kept so that the matching
	 * response is applied by the builder that produced its input.
	 */
	private ArchiveTimestampExtender cmsBuilder;
	private byte[] content;
	private ValidationReport validationReport;
	private String documentName;
	private SignatureCreationSettings settings;

	public CmsTimeStampProcess(final EntityThread owner, final long id) {
		super(id, owner);
	}

	public MessageProcessExecutionStatus sendResult() throws IOException {
		// getEncoded can throw IOException; runMsg catches it and turns it into an error reply.
		final AddSignatureTsaCmsResponse expected = new AddSignatureTsaCmsResponse(requestId, getOwner(), container.getCmsSignedData().getEncoded());
		sender.enqueue(expected);
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	public MessageProcessExecutionStatus sendError(final MessageCode code, final String message) {
		final AddSignatureTsaCmsResponse result = new AddSignatureTsaCmsResponse(requestId, getOwner(), null);
		result.setCode(code);
		result.setText(message);
		sender.enqueue(result);
		return MessageProcessExecutionStatus.FINAL_RUN;
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(final Message message) {
		try {
			final MessageProcessExecutionStatus status;
			switch (message.getMessageType()) {
			case addSignatureTSACMS_request: {
				final AddSignatureTsaCmsRequest addSignatureTsaCmsRequest = (AddSignatureTsaCmsRequest) message;
				sender = addSignatureTsaCmsRequest.getSender();
				// Replies are addressed with the request's response transaction id, not this
				// process's id.
				requestId = addSignatureTsaCmsRequest.getTransactionIdResponse();
				context = addSignatureTsaCmsRequest.getOptions();
				this.content = addSignatureTsaCmsRequest.getContent();
				this.validationReport = addSignatureTsaCmsRequest.getValidationReport();
				this.documentName = addSignatureTsaCmsRequest.getFileName();
				this.settings = addSignatureTsaCmsRequest.getSettings();

				container = CmsAttributeUtils.parseSignedData(addSignatureTsaCmsRequest.getPayload());
				signatureCount = container.getSignerInfos().size();
				// With zero signer infos this sends the unchanged container straight back.
				status = processNextSignature();
				break;
			}

			case downloadTimeStamp_response: {
				final DownloadTimeStampResponse downloadTimeStampResponse = (DownloadTimeStampResponse) message;

				// A failed download ends the whole run, and signers already stamped are not
				// returned.
				if (downloadTimeStampResponse.getCode() != MessageCode.OK) {
					return sendError(downloadTimeStampResponse.getCode(), downloadTimeStampResponse.getText());
				}
				// Uses currentIndex before incrementing it, so the token lands on the signer it
				// was requested for.
				container = cmsBuilder.extend(new ArchiveTimestampParameters(currentIndex, downloadTimeStampResponse.getTimeStampToken()));
				currentIndex++;

				status = processNextSignature();
				break;
			}
			default:
				// Thrown into the catch below, so an unknown message ends the process with a
				// PROCESS_EXCEPTION reply.
				throw new UnsupportedOperationException(String.format("Unsupported message %s for Process %s", message.getMessageType(), this.getClass().getSimpleName()));
			}
			return status;
		} catch (final Throwable ex) {
			logger.error(ex.getMessage(), ex);
			return sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
		}
	}

	private MessageProcessExecutionStatus processNextSignature() throws Exception {
		// Example: with two signers, the calls at index 0 and 1 request timestamps and the call at
		// index 2 sends the result.
		if (signatureCount == currentIndex) {
			return sendResult();
		}
		cmsBuilder = new ArchiveTimestampExtender(container);
		// Null settings passes false in place of isUseEN319Xxx().
		return requestTimeStamp(processName, cmsBuilder.extendContainer(currentIndex, content, settings == null ? false : settings.isUseEN319Xxx()));
	}

	private MessageProcessExecutionStatus requestTimeStamp(final String digestAlgorithm, final byte[] content) throws IOException, SendMesssageException {
		final DownloadTimeStampRequest timeStampRequest = new DownloadTimeStampRequest(getOwner(), content, digestAlgorithm, context);
		// Tags the request with this process's id as the transaction id for the reply.
		timeStampRequest.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.TIME_STAMP, timeStampRequest);

		// IN_PROCESS keeps the process alive while it waits for the timestamp reply.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}
}
