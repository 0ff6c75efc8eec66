/*
 * Outcome of ConvertXmlProcess. The code is set on every path, but the data container only on
 * success with OK; error text stays on the process.
 */
package milavik;

import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.qsign.web.common.SignatureAttachment;

public class ConvertXmlResult {
	private SignatureAttachment dataContainer;
	private MessageCode code;

	public SignatureAttachment getDataContainer() {
		return dataContainer;
	}

	public void setDataContainer(SignatureAttachment dataContainer) {
		this.dataContainer = dataContainer;
	}

	public MessageCode getCode() {
		return code;
	}

	public void setCode(MessageCode code) {
		this.code = code;
	}
}
