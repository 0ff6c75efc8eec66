/*
 * Reply to an Asice signing request, carrying its SignResultData under the given transaction id.
 */
package app.signing.asice;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentAsiceResponse extends ResponseMessage {

	private SignResultData signResult;

	/**
	 * The code starts as OK; a failure code has to be set afterwards through setCode, as
	 * TokenSignerEntity does with its replies.
	 */
	public SignDocumentAsiceResponse(long transactionId, MessageLoopThread messageLoopThread, SignResultData signResult) {
		super(transactionId, messageLoopThread, MessageType.signDocumentAsice_response, MessageCode.OK);
		this.signResult = signResult;
	}

	public SignResultData getResult() {
		return signResult;
	}
}
