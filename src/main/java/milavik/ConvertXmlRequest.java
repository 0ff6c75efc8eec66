/*
 * Starts a ConvertXmlProcess by carrying the form attachment and optional validation options. The
 * process replaces null options with defaults and accepts only application/x-eform-xml.
 */
package milavik;

import app.messaging.ProcessEnvelope;

import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.ValidationOptions;

public class ConvertXmlRequest extends ProcessEnvelope<ConvertXmlProcess> {
	private final ValidationOptions options;
	private final SignatureAttachment dataContainer;

	public ConvertXmlRequest(ConvertXmlProcess fromThread, ValidationOptions options, SignatureAttachment dataContainer) {
		super(MessageType.convertXmlToXmlDataContainer_request, fromThread);
		this.options = options;
		this.dataContainer = dataContainer;
	}

	public ValidationOptions getOptions() {
		return options;
	}

	public SignatureAttachment getDataContainer() {
		return dataContainer;
	}
}
