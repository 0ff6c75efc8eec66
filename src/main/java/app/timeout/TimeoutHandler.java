/*
 * Per-timeout process that remembers who asked for a timeout and tells them when it expires. The
 * scheduler routes the setTimeOut request here first, which stores the sender as owner; a later
 * expiry notice is forwarded to that owner and ends the process, while a cancel ends it without
 * any notice.
 */
package app.timeout;

import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageProcessExecutionStatus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimeoutHandler extends MessageProcess {
	private MessageLoopThread owner;

	public TimeoutHandler(EntityThread entityThread, long processId) {
		super(processId, entityThread);
	}

	@Override
	protected MessageProcessExecutionStatus runMsg(Message msg) {
		try {
			switch (msg.getMessageType()) {
			case setTimeOut_request:
				SetTimeOutRequest timeOutRequest = (SetTimeOutRequest) msg;
				// The expiry branch below enqueues to this owner, so the setTimeOut request has to
				// arrive first.
				owner = timeOutRequest.getSender();
				break;
			case timeoutExpired_request:
				TimeoutExpiredRequest expiredRequest = new TimeoutExpiredRequest(getProcessId(), owner, MessageCode.OK);
				owner.enqueue(expiredRequest);
				return MessageProcessExecutionStatus.FINAL_RUN;
			case cancelTimeOut_request:
				return MessageProcessExecutionStatus.FINAL_RUN;
			}
		} catch (Throwable e) {
			Logger logger = LoggerFactory.getLogger(TimeoutHandler.class);
			logger.error(e.getMessage(), e);
			return MessageProcessExecutionStatus.FINAL_RUN;
		}
		// Any other message type leaves the process running.
		return MessageProcessExecutionStatus.IN_PROCESS;
	}
}
