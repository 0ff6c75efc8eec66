package app.timestamp2;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

/**
 * Requests timestamps for a parsed XAdES signature. A non-empty fileName limits the run to one
 * signature.
 */
public class XadesTimestampRequest extends TimestampRequest<XadesSignatureDetails> {

	public XadesTimestampRequest(MessageLoopThread owner, String name, XadesSignatureDetails payload,
			TimeStampInfoDetails options, String fileName) {
		super(owner, MessageType.addSignTSXades_request, name, payload, options, fileName);
	}

}
