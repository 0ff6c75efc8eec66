/*
 * Request that starts timestamping of a ZIP archive's signatures. name is the archive file name,
 * and a non-empty fileName selects a single signature to timestamp.
 */
package app.timestamp2;

import app.messaging.MessageLoopThread;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import zip.ZipArchive;

public class ZepTimestampRequest extends TimestampRequest<ZipArchive> {

	public ZepTimestampRequest(MessageLoopThread owner, String name, ZipArchive zipBytes, TimeStampInfoDetails options,
			String fileName) {
		super(owner, MessageType.addSignatureTSZep_request, name, zipBytes, options, fileName);
	}
}
