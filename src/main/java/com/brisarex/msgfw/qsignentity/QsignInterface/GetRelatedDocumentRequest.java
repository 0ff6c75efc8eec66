/*
 * Carries a document id to a GetRelatedDocumentApiProcess under the getRelatedDocument message
 * type; the process reads it back with getDocumentId.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import app.messaging.ProcessEnvelope;
import com.brisarex.msgfw.enums.MessageType;

public class GetRelatedDocumentRequest extends ProcessEnvelope<GetRelatedDocumentApiProcess> {
	private String documentId;

	public GetRelatedDocumentRequest(GetRelatedDocumentApiProcess process, String documentId) {
		super(MessageType.getRelatedDocument_qseRequest, process);
		this.documentId = documentId;
	}

	public String getDocumentId() {
		return documentId;
	}

}
