/*
 * Handles requests to timestamp a signed PDF through the message loop. The request branch parses
 * the payload's signatures and replies with an error when none are found; otherwise it calls
 * archiveTimeStamp. A downloadTimeStamp_response either forwards its error or has its token
 * embedded by applyTimeStamp, which stores the PDF bytes in content and replies. Each FINAL_RUN
 * return follows a reply to the sender, while other message types leave the process IN_PROCESS.
 */
package app.process.tsa;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.timestamp.DownloadTimeStampResponse;
import pdf.PdfSignature2;
import pdf.PdfSignatureParser;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfTimeStampProcess extends MessageProcess {
	private static final Logger logger = LoggerFactory.getLogger(PdfTimeStampProcess.class);
	private MessageLoopThread sender = null;
	private long requestId = 0L;
	private byte[] content = null;
	private PdfSignatureParser pdfSigner = null;
	private List<PdfSignature2> signatures;
	private TimeStampInfoDetails context = null;
	private final PdfSignatureAppearance signatureAppearance = null;
	/**
	 * Fixed size of the CONTENTS buffer. A shorter token is padded with zero bytes, and a longer
	 * one makes the arraycopy throw IndexOutOfBoundsException, which is reported as
	 * PROCESS_EXCEPTION.
	 */
	private final int timeStampSizeLimit = 15000;
	private final ByteArrayOutputStream outputStream = null;

	public PdfTimeStampProcess(final EntityThread owner, final long id) {
		super(id, owner);
	}

	public void sendResult() {
		// content holds the finished PDF bytes, set by applyTimeStamp before this is called.
		final AddSignTsaPdfResponse expected = new AddSignTsaPdfResponse(requestId, getOwner(), content);
		sender.enqueue(expected);
	}

	public void sendError(final MessageCode code, final String message) {
		// The error reply carries null content, so receivers must check the code before reading
		// data.
		final AddSignTsaPdfResponse result = new AddSignTsaPdfResponse(requestId, getOwner(), null);
		result.setCode(code);
		result.setText(message);
		sender.enqueue(result);
	}

	private void archiveTimeStamp() throws DocumentException, IOException, NoSuchAlgorithmException, Exception {
		throw new UnsupportedOperationException("Archive timestamp is not supported yet");
	}

	private void applyTimeStamp(final TimeStampToken response) throws IOException, DocumentException {
		final byte[] encoded = response.getEncoded();
		final byte[] outC = new byte[timeStampSizeLimit];

		final PdfDictionary dic = new PdfDictionary();

		// Put timestamp inside pdf
		System.arraycopy(encoded, 0, outC, 0, encoded.length);
		// Hex writing emits the zero-padded buffer as hex digits, so 15000 bytes become 30000
		// characters.
		dic.put(PdfName.CONTENTS, new PdfString(outC).setHexWriting(true));

		// Close the signature and take the resulting PDF
		signatureAppearance.close(dic);
		this.content = outputStream.toByteArray();
		sendResult();
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(final Message incoming) {

		try {
			switch (incoming.getMessageType()) {
			case addSignTSAPdf_request: {

				final AddSignTsaPdfRequest request = (AddSignTsaPdfRequest) incoming;
				sender = request.getSender();
				// The caller's response transaction id is echoed in every reply.
				requestId = request.getTransactionIdResponse();
				context = request.getOptions();
				try {
					pdfSigner = new PdfSignatureParser(request.getPayload());
					pdfSigner.parseSignatures();
					signatures = pdfSigner.getSignatures();
					// An unsigned PDF has nothing to timestamp, so the run ends here.
					if (signatures.isEmpty()) {
						sendError(MessageCode.PROCESS_EXCEPTION, "No signature");
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					archiveTimeStamp();
				} catch (final Throwable ex) {
					logger.error(ex.getMessage(), ex);
					sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				break;
			}
			case downloadTimeStamp_response: {
				final DownloadTimeStampResponse response = (DownloadTimeStampResponse) incoming;
				// A failed download is passed on with the timestamp thread's own code and text.
				if (response.getCode() != MessageCode.OK) {
					sendError(response.getCode(), response.getText());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				// Apply new TSR as final signature (of PDF) in the document
				try {
					applyTimeStamp(response.getTimeStampToken());
				} catch (final Throwable ex) {
					logger.error(ex.getMessage(), ex);
					sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
					return MessageProcessExecutionStatus.FINAL_RUN;
				}
				// applyTimeStamp has already sent the success reply, so the process just ends.
				return MessageProcessExecutionStatus.FINAL_RUN;
			}
			default: {
			}
			}
		} catch (final Throwable ex) {
			logger.error(ex.getMessage(), ex);
			sendError(MessageCode.PROCESS_EXCEPTION, ex.toString());
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
		// Reached only when no reply was sent, which keeps the process alive for a later message.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}
}
