/*
 * Request that starts PDF signature verification, carrying the PDF parser and file name; the other
 * values go to the shared message base, from which the process reads them back as sign date,
 * validation time, document bytes and two flags.
 */
package app.quavirio;

import app.messaging.MessageLoopThread;
import pdf.PdfSignatureParser;
import signverify.TimestampResultMessage;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

public class QuaviRioRequest extends TimestampResultMessage {
	private final String fileName;
	private final PdfSignatureParser document;

	public QuaviRioRequest(MessageLoopThread from, PdfSignatureParser document, String filename, Date issueDate, Date expDate, byte[] content, boolean valid,
			boolean archive) {
		super(from, MessageType.verifySignaturePdf_request, issueDate, content, expDate, valid, archive);
		this.document = document;
		this.fileName = filename;
	}

	/**
	 * @return document
	 */
	public PdfSignatureParser getDocument() {
		return document;
	}

	public String getFileName() {
		return fileName;
	}
}
