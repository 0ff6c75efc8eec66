/*
 * Timestamp request that also carries a message process of type P. getResult returns that
 * instance, so code that only knows ResultProvider can get the handler without knowing the
 * concrete request type.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.dispatch.ResultProvider;
import app.messaging.MessageLoopThread;
import app.messaging.MessageProcess;

public class HandlerRequest<T, P extends MessageProcess> extends TimestampRequest<T> implements ResultProvider {
	private final P handler;

	public HandlerRequest(long messageId, MessageLoopThread owner, MessageType type, String name, T payload,
			TimeStampInfoDetails options, String fileName, P handler) {
		super(messageId, owner, type, name, payload, options, fileName);
		this.handler = handler;
	}

	@Override
	public P getResult() {
		return handler;
	}
}
