/*
 * Reply of PdfTimestampProcess: the timestamped PDF bytes, or null data with a code and text on
 * error.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;

public class PdfTimestampResponse extends BinaryResponse {

	public PdfTimestampResponse(long requestMessageId, MessageLoopThread sink, byte[] data) {
		super(requestMessageId, sink, MessageType.addSignTSPdf_response, data);
	}
}
