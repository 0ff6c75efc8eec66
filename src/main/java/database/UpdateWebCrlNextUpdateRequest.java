/*
 * Asks the database thread to save the next-update date for a web CRL source identified by its
 * URI. The processor passes both values to saveWebRalsaLia.
 */
package database;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

public class UpdateWebCrlNextUpdateRequest extends ProcessMessage {
	private final String uri;
	private final Date nextUpdate;

	public UpdateWebCrlNextUpdateRequest(long transactionId, MessageLoopThread sender, String uri, Date nextUpdate) {
		super(transactionId, sender, MessageType.updateWebCrlNextUpdate_request);
		this.uri = uri;
		this.nextUpdate = nextUpdate;
	}

	public String getUri() {
		return uri;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}
}
