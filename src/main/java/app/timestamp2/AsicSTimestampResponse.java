/*
 * Reply of AsicSTimestampProcess: encoded container bytes on success, null data with a code and
 * text on error.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;

public class AsicSTimestampResponse extends BinaryResponse {

	public AsicSTimestampResponse(long requestMessageId, MessageLoopThread sink, byte[] data) {
		super(requestMessageId, sink, MessageType.addSignatureTSASiCs_response, data);
	}
}
