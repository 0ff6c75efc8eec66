/*
 * Notice that a timeout has passed, carrying as its transaction id the process id of the handler
 * that waits for it.
 */
package app.timeout;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

public class TimeoutExpiredRequest extends ProcessMessage {

	public TimeoutExpiredRequest(long transactionIdRequest, MessageLoopThread sender, MessageCode code) {
		super(transactionIdRequest, sender, MessageType.timeoutExpired_request);

	}

}
