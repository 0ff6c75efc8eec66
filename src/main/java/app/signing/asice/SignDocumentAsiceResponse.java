package app.signing.asice;

import app.messaging.ResponseMessage;

import com.brisarex.qsign.web.sign.SignResultData;

public class SignDocumentAsiceResponse extends ResponseMessage {

	private SignResultData signResult;

	public SignResultData getResult() {
		return signResult;
	}
}
