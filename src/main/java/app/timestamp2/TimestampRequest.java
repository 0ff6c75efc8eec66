/*
 * Immutable holder shared by timestamp requests, with a typed payload, timestamp options, a name
 * and a file name. One constructor takes an explicit message id and the other omits it. The
 * processes give name and fileName different meanings: the ZIP process uses getName as the archive
 * file name and getFileName as an optional signature name, and the XAdES process uses getFileName
 * as an optional signature id.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

public abstract class TimestampRequest<T> extends ProcessMessage {
	private final T payload;
	private final TimeStampInfoDetails options;
	private final String name;

	private final String fileName;

	public String getName() {
		return name;
	}

	protected TimestampRequest(long messageId, MessageLoopThread owner, MessageType type, String name, T payload,
			TimeStampInfoDetails options, String fileName) {
		super(messageId, owner, type);
		this.payload = payload;
		this.options = options;
		this.fileName = fileName;
		this.name = name;
	}

	protected TimestampRequest(MessageLoopThread owner, MessageType type, String name, T payload,
			TimeStampInfoDetails options, String fileName) {
		super(owner, type);
		this.payload = payload;
		this.options = options;
		this.fileName = fileName;
		this.name = name;
	}

	public final String getFileName() {
		return fileName;
	}

	public final TimeStampInfoDetails getOptions() {
		return options;
	}

	public final T getPayload() {
		return payload;
	}
}
