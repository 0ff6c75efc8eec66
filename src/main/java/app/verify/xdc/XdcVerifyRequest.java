package app.verify.xdc;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.msgfw.enums.MessageType;

/**
 * Žiadosť o overenie schémy a transformácie, na ktoré odkazuje XML dátový kontajner.
 */
public class XdcVerifyRequest extends ProcessMessage {
	private final byte[] data;

	public XdcVerifyRequest(MessageLoopThread sender, byte[] data) {
		super(sender, MessageType.verifyXdc_request);
		// Stored as given; it is parsed only when the process handles the request.
		this.data = data;
	}

	/**
	 * @return XML dátový kontajner
	 */
	public byte[] getData() {
		return data;
	}
}
