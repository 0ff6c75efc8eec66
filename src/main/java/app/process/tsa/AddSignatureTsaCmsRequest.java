/*
 * Request that starts a CmsTimeStampProcess run, which adds an archive timestamp to each signer of
 * the CMS signature carried as payload. It also carries the signed content and the settings that
 * the process needs to build each timestamp input.
 */
package app.process.tsa;

import app.messaging.MessageLoopThread;
import app.timestamp2.TimestampRequest;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.verify.ValidationReport;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

public class AddSignatureTsaCmsRequest extends TimestampRequest<byte[]> {
	/**
	 * Signed data passed to the extender when the bytes to be timestamped are built; it is kept
	 * apart from the signature payload.
	 */
	private final byte[] content;
	private final ValidationReport validationReport;
	private final SignatureCreationSettings settings;

	public AddSignatureTsaCmsRequest(final MessageLoopThread owner, final String processName, final byte[] binarySignature, final byte[] content, final TimeStampInfoDetails options, final String documentName,
			final ValidationReport validationReport, final SignatureCreationSettings settings) {
		super(owner, MessageType.addSignatureTSACMS_request, processName, binarySignature, options, documentName);
		this.content = content;
		this.validationReport = validationReport;
		this.settings = settings;
	}

	public byte[] getContent() {
		return content;
	}

	public ValidationReport getValidationReport() {
		return validationReport;
	}

	public SignatureCreationSettings getSettings() {
		return settings;
	}

}
