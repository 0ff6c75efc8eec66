package app.timestamp2;

import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

/**
 * Carries the extended signature bytes, or null on error.
 */
public class XadesTimestampResponse extends BinaryResponse {
	
	public XadesTimestampResponse(long id, MessageLoopThread owner, byte[] signature) {
		super(id, owner, MessageType.addSignTSXades_response, signature);
	}

}
