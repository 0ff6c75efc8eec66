/*
 * Reply carrying re-encoded CMS signed data, or null data on error; its type is one the ASiC
 * processes handle.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;

public class CmsTimestampResponse extends BinaryResponse {

	public CmsTimestampResponse(long requestMessageId, MessageLoopThread sink, byte[] data) {
		super(requestMessageId, sink, MessageType.addSignatureTSCMS_response, data);
	}
}
