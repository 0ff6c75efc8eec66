/*
 * Reply to GetAllRalsaLiaRequest that holds the list from listWebCrlUpdates. The list is null when
 * the lookup failed, so check the code before reading it.
 */
package database;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.database.entity.WebRalsaLia;

import java.util.List;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

public class GetAllRalsaLiaResponse extends ResponseMessage {
	private List<WebRalsaLia> crlUpdates;

	public GetAllRalsaLiaResponse(long transactionId, MessageLoopThread sender, List<WebRalsaLia> updates, MessageCode code) {
		super(transactionId, sender, MessageType.getAllRalsaLia_response, code);
		this.crlUpdates = updates;
	}

	public List<WebRalsaLia> getCrlUpdates() {
		return this.crlUpdates;
	}
}
