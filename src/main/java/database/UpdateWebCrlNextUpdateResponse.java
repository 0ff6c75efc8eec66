/*
 * Payload-free reply to UpdateWebCrlNextUpdateRequest. Only the message code, plus error text on
 * failure, tells whether the save worked.
 */
package database;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

public class UpdateWebCrlNextUpdateResponse extends ResponseMessage {
	public UpdateWebCrlNextUpdateResponse(long transactionId, MessageLoopThread sender, MessageCode code) {
		super(transactionId, sender, MessageType.updateWebCrlNextUpdate_response, code);
	}
}
