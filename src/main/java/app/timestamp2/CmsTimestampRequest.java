/*
 * Request message asking CmsTimestampProcess to timestamp raw CMS signed-data bytes; the ASiC
 * processes send it for CAdES signatures.
 */
package app.timestamp2;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import app.messaging.MessageLoopThread;

public class CmsTimestampRequest extends TimestampRequest<byte[]> {

	public CmsTimestampRequest(MessageLoopThread sink, String name, byte[] data, TimeStampInfoDetails info, String signatureName) {
		super(sink, MessageType.addSignatureTSCMS_request, name, data, info, signatureName);
	}
}
