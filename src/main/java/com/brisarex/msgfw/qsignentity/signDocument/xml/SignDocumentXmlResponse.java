/*
 * Reply message for XML signing jobs. The superclass constructor sets the code to OK, and callers
 * change the code and text as needed. In the XAdES_SK process, a success reply carries
 * SignResultData, while an error reply passes null for both the result and the document list.
 */
package com.brisarex.msgfw.qsignentity.signDocument.xml;

import app.messaging.ResponseMessage;

import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;
import app.messaging.MessageLoopThread;

import java.util.List;

public class SignDocumentXmlResponse extends ResponseMessage {

	private final SignResultData signResult;
	private final List<SignedDocument> documents;

	public SignDocumentXmlResponse(long transactionIdResponse, MessageLoopThread sender, SignResultData signResult, List<SignedDocument> documents) {
		super(transactionIdResponse, sender, MessageType.signDocumentXml_response, MessageCode.OK);
		this.signResult = signResult;
		this.documents = documents;
		
	}

	public SignResultData getSignResult() {
		return signResult;
	}
}
