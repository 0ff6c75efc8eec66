package app.signing.asics;

import app.messaging.ResponseMessage;

import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentAsicsResponse extends ResponseMessage {

	private SignResultData signResult;

	public SignResultData getResult() {
		return signResult;
	}
}
