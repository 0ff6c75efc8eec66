/*
 * Carries a form's bytes to an InsertFormApiProcess under the insertForm message type; the array
 * is stored and returned as given, without copying.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;

import app.messaging.ProcessEnvelope;

public class InsertFormRequest extends ProcessEnvelope<InsertFormApiProcess> {
	private final byte[] form;

	public InsertFormRequest(InsertFormApiProcess windows, byte[] form) {
		super(MessageType.insertForm_qseRequest, windows);
		this.form = form;
	}

	public byte[] getForm() {
		return form;
	}

}
