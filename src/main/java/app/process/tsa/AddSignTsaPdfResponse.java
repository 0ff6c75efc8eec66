/*
 * Reply from PdfTimeStampProcess carrying the timestamped PDF bytes, or null content with an error
 * code and text set.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.BinaryResponse;
import com.brisarex.msgfw.enums.MessageType;

public class AddSignTsaPdfResponse extends BinaryResponse {

	public AddSignTsaPdfResponse(final long tid, final MessageLoopThread sendTo, final byte[] content) {
		super(tid, sendTo, MessageType.addSignTSAPdf_response, content);
	}
}
