/*
 * Timestamps the signatures stored in a ZIP archive by sending each one to a CMS timestamp process
 * and writing the returned signature back into the archive. Without a signature name it walks the
 * entries by index from zero until the index reaches the entry count; with a name it handles only
 * that one entry. The request stores the sender and the archive and sends the first signature.
 * Each CMS response stores its data and then either sends the next signature or serializes the
 * archive and returns its bytes to the sender.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import zip.ZipArchive;

public class ZepTimestampProcess extends MessageProcess {
	private static final Logger logger = LoggerFactory.getLogger(ZepTimestampProcess.class);

	private MessageLoopThread dispatcher = null;
	private long requestId = 0;
	private byte[] signedBytes = null;

	private ZipArchive container;
	private TimeStampInfoDetails signOptions = null;
	/**
	 * Counts the signatures already stored; when walking by position, it is also the index of the
	 * next one.
	 */
	private int signatureIndex = 0;
	/**
	 * Taken from the request's getFileName; when non-empty, only that entry is processed.
	 */
	private String signatureName = null;
	/**
	 * Taken from the request's getName and passed on with each CMS request.
	 */
	private String fileName;

	public ZepTimestampProcess(final EntityThread owner, final long processId) {
		super(processId, owner);
	}

	public void sendResult() {
		ZepTimestampResponse ra = new ZepTimestampResponse(requestId, getOwner(), signedBytes);
		dispatcher.enqueue(ra);
	}

	public void sendError(MessageCode code, String text) {
		ZepTimestampResponse ra = new ZepTimestampResponse(requestId, getOwner(), null);
		ra.setCode(code);
		ra.setText(text);
		dispatcher.enqueue(ra);
	}

	/**
	 * Serializes the archive, including the replaced signatures, and returns its bytes.
	 */
	private void finalizeSigning() throws IOException {
		signedBytes = container.toZipBytes();
		sendResult();
	}

	/**
	 * A named signature the archive lacks fails the run. The CMS request carries the archive file
	 * name and the optional name, and it replies through this process id.
	 */
	private void requestSignature() throws Exception {
		byte[] signature;
		if (StringUtils.isEmpty(signatureName)) {
			signature = container.getSignature(signatureIndex);
		} else {
			signature = container.getSignatureByName(signatureName);
			if (signature == null) {
				throw new Exception("Cannot find signature with name: " + signatureName);
			}
		}
		CmsTimestampRequest request = new CmsTimestampRequest(getOwner(), fileName, signature, signOptions,
				signatureName);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(request);
	}

	/**
	 * Writes the timestamped signature back to the slot it came from and then counts it, which
	 * drives the end check in runMsg.
	 */
	private void storeSignature(byte[] signature) {
		if (StringUtils.isEmpty(signatureName)) {
			container.setSignatureAt(signature, signatureIndex);
		} else {
			container.setSignatureNamed(signature, signatureName);
		}
		signatureIndex++;
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case addSignatureTSZep_request:
				ZepTimestampRequest request = (ZepTimestampRequest) msg;
				dispatcher = request.getSender();
				requestId = request.getTransactionIdResponse();
				container = request.getPayload();
				signOptions = request.getOptions();
				signatureName = request.getFileName();
				fileName = request.getName();
				try {
					// An archive with no signature entries ends here at once, with nothing
					// timestamped. The named check cannot match yet because the index is still 0.
					if (container.countSignatureEntries() == signatureIndex
							|| (!StringUtils.isEmpty(signatureName) && signatureIndex == 1)) {
						finalizeSigning();
						return MessageProcessExecutionStatus.FINAL_RUN;
					} else {
						requestSignature();
					}
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);
					sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			case addSignatureTSCMS_response:
				CmsTimestampResponse response = (CmsTimestampResponse) msg;
				if (response.getCode() != MessageCode.OK) {
					sendError(response.getCode(), response.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				try {
					storeSignature(response.getData());
					// With 3 unnamed entries, responses raise the index to 1, 2 and 3, and the
					// third finalizes. With a name, the first response makes it 1 and finalizes.
					if (container.countSignatureEntries() == signatureIndex
							|| (!StringUtils.isEmpty(signatureName) && signatureIndex == 1)) {
						finalizeSigning();
						return MessageProcessExecutionStatus.FINAL_RUN;
					} else {
						requestSignature();
					}
				} catch (Throwable e1) {
					logger.error(e1.getMessage(), e1);
					sendError(MessageCode.PROCESS_EXCEPTION, e1.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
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
}
