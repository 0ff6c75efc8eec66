/*
 * Reply from CmsTimeStampProcess holding the re-encoded CMS signed data, or null content plus an
 * error code and text on failure.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.BinaryResponse;
import com.brisarex.msgfw.enums.MessageType;

public class AddSignatureTsaCmsResponse extends BinaryResponse {

	public AddSignatureTsaCmsResponse(final long tid, final MessageLoopThread sendTo, final byte[] content) {
		super(tid, sendTo, MessageType.addSignatureTSACMS_response, content);
	}
}
