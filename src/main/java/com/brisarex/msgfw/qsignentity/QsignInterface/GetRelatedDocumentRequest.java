package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.ProcessEnvelope;

public class GetRelatedDocumentRequest extends ProcessEnvelope<GetRelatedDocumentApiProcess> {
	private String documentId;

	public String getDocumentId() {
		return documentId;
	}

}
