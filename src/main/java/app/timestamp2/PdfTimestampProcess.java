/*
 * Adds a document-level RFC 3161 timestamp to a signed PDF in two message rounds. On the request,
 * the payload's signatures are parsed and, if any exist, an incremental signature field is
 * prepared with a fixed-size placeholder for the token, and the bytes it covers are sent to the
 * timestamp worker thread. When the token arrives it is written into the placeholder, the
 * appearance is closed and the resulting PDF bytes are enqueued to the requester. The appearance
 * and output stream created in the first round are the shared state the second round depends on.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageLoopThreadType;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;
import com.brisarex.msgfw.exceptions.SendMesssageException;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignature;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfString;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import app.crypto.DigestUtils;
import app.messaging.EntityThread;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;
import app.messaging.Message;
import app.timestamp.DownloadTimeStampRequest;
import app.timestamp.DownloadTimeStampResponse;
import pdf.PdfSignature2;
import pdf.PdfSignatureParser;

import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampToken;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfTimestampProcess extends MessageProcess {

	private static final Logger log = LoggerFactory.getLogger(PdfTimestampProcess.class);

	/**
	 * Bytes reserved for the encoded token in the Contents placeholder; embedTimestamp pads the
	 * token to exactly this size.
	 */
	private final int maxTokenLength = 15000;
	
	private MessageLoopThread sink = null;
	private long messageId = 0;
	private byte[] pdfBytes = null;
	private PdfSignatureParser document = null;
	private List<PdfSignature2> signatures;
	private TimeStampInfoDetails context = null;
	/**
	 * Kept between stampPdf and embedTimestamp; closing it completes the PDF written to pdfOutput.
	 */
	private PdfSignatureAppearance appearance = null;
	private ByteArrayOutputStream pdfOutput = null;
	
	public PdfTimestampProcess(EntityThread entityThread, long processId) {
		super(processId, entityThread);
	}
	
	public void sendResult() {
		PdfTimestampResponse resp = new PdfTimestampResponse(messageId, getOwner(), pdfBytes);
		sink.enqueue(resp);
	}

	public void sendError(MessageCode code, String text) {
		PdfTimestampResponse resp = new PdfTimestampResponse(messageId, getOwner(), null);
		resp.setCode(code);
		resp.setText(text);
		sink.enqueue(resp);
	}
	
	private void stampPdf() throws DocumentException, IOException, NoSuchAlgorithmException, Exception {
		//Timestamp empty pdf signature
		PdfReader reader = document.getReader();
		
		pdfOutput = new ByteArrayOutputStream();
		
		// Append mode writes an incremental update that leaves the existing signed revisions
		// intact; '\0' keeps the source PDF version and null means no temporary file.
		PdfStamper stamper = PdfStamper.createSignature(reader, pdfOutput, '\0', null, true);
		appearance = stamper.getSignatureAppearance();
				
		// Filter Adobe.PPKLite with subfilter ETSI.RFC3161 and type DocTimeStamp mark the field as
		// a document timestamp rather than a signature.
		PdfSignature signatureDictionary = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName("ETSI.RFC3161"));
		signatureDictionary.put(PdfName.TYPE, new PdfName("DocTimeStamp"));
        appearance.setCryptoDictionary(signatureDictionary);
        
        HashMap<PdfName, Integer> exc = new HashMap<PdfName, Integer>();
        // Each token byte is written as two hex digits, plus two angle brackets: 15000 * 2 + 2 =
        // 30002 characters reserved.
        exc.put(PdfName.CONTENTS, maxTokenLength * 2 + 2);
        // preClose fixes the byte layout, so the range stream below covers everything except this
        // placeholder.
        appearance.preClose(exc);

		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// The whole covered range is buffered in memory, 8192 bytes per read, and sent as the
			// request data with the SHA-256 OID.
			InputStream rangeStream = appearance.getRangeStream();
			final int size = 8192;
			final byte[] bytes = new byte[size];
			int read = 0;
			while ((read = rangeStream.read(bytes, 0, size)) > 0) {
				baos.write(bytes, 0, read);
			}
			byte[] requestData = baos.toByteArray();
			
			sendTimestampRequest(DigestUtils.sha256Oid(), requestData);
		}	
	}
	
	private void embedTimestamp(TimeStampToken timeStampToken) throws IOException, DocumentException {
		byte[] token = timeStampToken.getEncoded();
		// Zero-filled buffer of the reserved length, so the hex string exactly fills the
		// placeholder; the token occupies the leading bytes.
		byte[] bytes = new byte[maxTokenLength];
		PdfDictionary dictionary = new PdfDictionary();
		System.arraycopy(token, 0, bytes, 0, token.length);
		dictionary.put(PdfName.CONTENTS, new PdfString(bytes).setHexWriting(true));
		// Needs a Contents entry of the same length reserved in preClose.
		appearance.close(dictionary);
		
		// Read only after close, when the full incremental update has been written.
		pdfBytes = pdfOutput.toByteArray();
		
		sendResult();
	}
	
	private void sendTimestampRequest(String digestAlgorithm, byte[] digest) throws MalformedURLException, IOException, NoSuchAlgorithmException, TSPException, SendMesssageException {
		DownloadTimeStampRequest request = new DownloadTimeStampRequest(getOwner(), digest, digestAlgorithm, context);
		request.setTransactionIdResponse(getProcessId());
		sendNextMessage(MessageLoopThreadType.TIME_STAMP, request);
	}
	
	@Override
	protected MessageProcessExecutionStatus runMsg(Message message) {
		try {
			switch (message.getMessageType()) {
				case addSignTSPdf_request:
					PdfTimestampRequest request = (PdfTimestampRequest) message;
					sink = request.getSender();
					messageId = request.getTransactionIdResponse();
					context = request.getOptions();

					try {
						document = request.getPayload();
						document.parseSignatures();
						signatures = document.getSignatures();

						// Only the presence of existing signatures is checked; the timestamp
						// covers the whole document rather than one signature.
						if (signatures.isEmpty()) {
							sendError(MessageCode.UNSUPPORTED_SIGNATURE_TYPE, "No signature");
							return MessageProcessExecutionStatus.FINAL_RUN;
						}
						
						stampPdf();
					} catch (final Throwable e) {
						log.error(e.getMessage(), e);
						sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}
					break;

				case downloadTimeStamp_response:
					DownloadTimeStampResponse response = (DownloadTimeStampResponse) message;
					if (response.getCode() != MessageCode.OK) {
						sendError(response.getCode(), response.getText());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

					try {
						// The result is sent inside embedTimestamp, so success ends the process
						// here too.
						embedTimestamp(response.getTimeStampToken());
						
						return MessageProcessExecutionStatus.FINAL_RUN;
					} catch (final Throwable e) {
						log.error(e.getMessage(), e);
						sendError(MessageCode.PROCESS_EXCEPTION, e.toString());
						return MessageProcessExecutionStatus.FINAL_RUN;
					}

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
