/*
 * Result of a timestamp download carrying the token on success; it is built with code OK, and
 * error replies pass a null token, then overwrite the code and text.
 */
package app.timestamp;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import org.bouncycastle.tsp.TimeStampToken;

public class DownloadTimeStampResponse extends ResponseMessage {
	private final TimeStampToken timeStampToken;
	public DownloadTimeStampResponse(long transactionIdResponse, 
			MessageLoopThread sender, TimeStampToken timeStampToken) {
		super(transactionIdResponse, sender, 
				MessageType.downloadTimeStamp_response,
				MessageCode.OK);
		this.timeStampToken = timeStampToken;
	}
	public TimeStampToken getTimeStampToken() {
		return timeStampToken;
	}

}
