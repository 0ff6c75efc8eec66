/*
 * Asks for a timestamp over the given data, which is hashed with the digest algorithm, a dotted
 * OID string since it is also parsed as one; a null server means the configured servers are tried
 * in turn.
 */
package app.timestamp;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class DownloadTimeStampRequest extends ProcessMessage {
	private final byte[] data;
	private final TimeStampInfoDetails server;
	private final String digestAlgorithm;
	public DownloadTimeStampRequest(MessageLoopThread sender,
			byte[] data,
			String digestAlgorithm,
			TimeStampInfoDetails server) {
		super(sender, MessageType.downloadTimeStamp_request);
		this.data = data;
		this.server = server;
		this.digestAlgorithm = digestAlgorithm;
	}
	public String getDigestAlgorithm() {
		return digestAlgorithm;
	}
	public byte[] getData() {
		return data;
	}
	public TimeStampInfoDetails getServer() {
		return server;
	}

}
