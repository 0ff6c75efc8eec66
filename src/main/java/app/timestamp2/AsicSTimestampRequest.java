/*
 * Request message for AsicSTimestampProcess carrying an ASiC container, timestamp options, a
 * document name and an optional signature name under the ASiC-S request type.
 */
package app.timestamp2;

import com.brisarex.crypto.signcontainers.asic.AsicContainer;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.messaging.MessageLoopThread;

public class AsicSTimestampRequest extends TimestampRequest<AsicContainer> {

	public AsicSTimestampRequest(MessageLoopThread sink, String name, AsicContainer data, TimeStampInfoDetails info, String signatureName) {
		super(sink, MessageType.addSignatureTSASiCs_request, name, data, info, signatureName);
	}
}
