/*
 * Requests a timeout from the scheduler; the timeout in milliseconds is added to the current time
 * to get the deadline.
 */
package app.timeout;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class SetTimeOutRequest extends ProcessMessage {
	private final long timeout;

	public SetTimeOutRequest(MessageLoopThread sender, long timeout) {
		super(sender, MessageType.setTimeOut_request);
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}
}
