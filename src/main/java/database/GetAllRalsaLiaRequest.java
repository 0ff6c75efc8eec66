/*
 * Carries no data; the database thread answers it with the list from listWebCrlUpdates.
 */
package database;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

public class GetAllRalsaLiaRequest extends ProcessMessage {
	public GetAllRalsaLiaRequest(MessageLoopThread sender) {
		super(sender, MessageType.getAllRalsaLia_request);
	}
}
