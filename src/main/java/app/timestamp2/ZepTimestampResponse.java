/*
 * Reply carrying the serialized archive bytes after timestamping, or null data with an error code.
 */
package app.timestamp2;

import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

public class ZepTimestampResponse extends BinaryResponse {
	
	public ZepTimestampResponse(long id, MessageLoopThread owner, byte[] signature) {
		super(id, owner, MessageType.addSignatureTSZep_response, signature);
	}

}
