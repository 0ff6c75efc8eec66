/*
 * Response message whose code starts as OK and which carries a byte-array result. Subclasses set
 * an error code afterwards and pass null data when reporting failure.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

public class BinaryResponse extends ResponseMessage {
	private byte[] data;
	
	public BinaryResponse(long id, MessageLoopThread owner, MessageType messageType, byte[] signature) {
		super(id, owner, messageType, MessageCode.OK);
		data = signature;
	}

	public final byte[] getData() {
		return data;
	}

}
