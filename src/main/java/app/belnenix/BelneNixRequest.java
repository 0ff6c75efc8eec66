/*
 * Request message that starts ASiC-e verification. It carries the container alongside the base
 * timestamp-message fields (validity dates, signed data and two check flags), which the
 * verification process reads back through getters.
 */
package app.belnenix;

import signverify.TimestampResultMessage;

import app.asic.AsicContainerBase;
import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;

public class BelneNixRequest extends TimestampResultMessage {

	private final AsicContainerBase container;
	
	public BelneNixRequest(MessageLoopThread owner, AsicContainerBase container,
			Date validFrom, byte[] signedData, Date validTo, boolean checkRevocation, boolean checkCertificates) {
		super(owner, MessageType.verifySignatureASiCe_request, validFrom, signedData,
				validTo, checkRevocation, checkCertificates);
		this.container = container;
	}
	
	public AsicContainerBase getContainer() {
		return container;
	}

}
