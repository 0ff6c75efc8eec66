/*
 * Request message that carries an ASiC container with timestamp options, a document name and a
 * signature name, tagged with the message type AsicETimestampProcess maps to its start handler.
 */
package app.timestamp2;

import com.brisarex.crypto.signcontainers.asic.AsicContainer;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.messaging.MessageLoopThread;

public class AsicETimestampRequest extends TimestampRequest<AsicContainer> {

	public AsicETimestampRequest(MessageLoopThread sink, String name, AsicContainer data, TimeStampInfoDetails info, String signatureName) {
		super(sink, MessageType.addSignatureTSASiCe_request, name, data, info, signatureName);
	}
}
