/*
 * Reply of AsicETimestampProcess, holding the re-encoded container bytes, or null data in its
 * empty response.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;

public class AsicETimestampResponse extends BinaryResponse {

	public AsicETimestampResponse(long requestMessageId, MessageLoopThread sink, byte[] data) {
		super(requestMessageId, sink, MessageType.addSignatureTSASiCe_response, data);
	}
}
