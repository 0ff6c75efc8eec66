/*
 * Carries a container's bytes and time-stamp details to an AddSignatureTsProcess under the
 * addSignatureTS message type, keyed to the parent's process id.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.timestamp2.HandlerRequest;

public class AddSignatureTsRequest extends HandlerRequest<byte[], AddSignatureTsProcess> {

	public AddSignatureTsRequest(AddSignatureTsProcess parent, String clientRequestId, byte[] containerBytes,
			TimeStampInfoDetails timeStampInfoDetails, String runnerId) {
		// The parent supplies the process id and is also passed as the last argument, while the
		// second argument is left null.
		super(parent.getProcessId(), null, MessageType.addSignatureTS_qseRequest, clientRequestId, containerBytes,
				timeStampInfoDetails, runnerId, parent);
	}

}
