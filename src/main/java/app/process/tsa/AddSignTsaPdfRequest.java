/*
 * Request message that starts a PdfTimeStampProcess run, typed addSignTSAPdf_request so that
 * process's runMsg takes its request branch.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.TimestampRequest;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class AddSignTsaPdfRequest extends TimestampRequest<byte[]> {

	/**
	 * The signed PDF bytes go in binarySignature; the process parses them as its payload.
	 */
	public AddSignTsaPdfRequest(final MessageLoopThread owner, final String processName, final byte[] binarySignature, final TimeStampInfoDetails options, final String fileName) {
		super(owner, MessageType.addSignTSAPdf_request, processName, binarySignature, options, fileName);
	}
}
