/*
 * Message that a scheduler enqueues to itself to re-examine its earliest pending timeout entry.
 */
package app.timeout;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class CheckTimeOutRequest extends ProcessMessage {

	public CheckTimeOutRequest(MessageLoopThread sender) {
		super(sender, MessageType.checkTimeOut_request);
	}
}
