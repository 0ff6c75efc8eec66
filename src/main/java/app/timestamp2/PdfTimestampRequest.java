/*
 * Request message for PdfTimestampProcess whose payload is a PdfSignatureParser holding the PDF to
 * timestamp, with options, a name and a signature name.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.messaging.MessageLoopThread;
import pdf.PdfSignatureParser;

public class PdfTimestampRequest extends TimestampRequest<PdfSignatureParser> {

	public PdfTimestampRequest(MessageLoopThread sink, String name, PdfSignatureParser data, TimeStampInfoDetails info, String signatureName) {
		super(sink, MessageType.addSignTSPdf_request, name, data, info, signatureName);
	}
}
