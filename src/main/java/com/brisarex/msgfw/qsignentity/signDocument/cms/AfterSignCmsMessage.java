/*
 * Carries the encoded CMS bytes from the signing step back to the owning process as an
 * afterSignCms_request, addressed by the given process id and owner.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

public class AfterSignCmsMessage extends ProcessMessage {
	private final byte[] signedData;

	public AfterSignCmsMessage(long processId, MessageLoopThread owner, byte[] signedData) {
		super(processId, owner, MessageType.afterSignCms_request);
		this.signedData = signedData;
	}

	public byte[] getSignedData() {
		return signedData;
	}
}
