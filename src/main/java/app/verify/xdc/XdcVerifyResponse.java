package app.verify.xdc;

import app.messaging.MessageLoopThread;
import app.messaging.ResponseMessage;

import com.brisarex.model.verify.VerificationInfo;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.msgfw.enums.MessageType;

/**
 * Výsledok overenia XML dátového kontajnera: schéma a transformácia (nájdená, odtlačok, dôveryhodnosť).
 */
public class XdcVerifyResponse extends ResponseMessage {
	private final VerificationInfo schemaInfo;
	private final VerificationInfo transformationInfo;
	private final Boolean schemaTrusted;
	private final Boolean transformationTrusted;

	public XdcVerifyResponse(long transactionId, MessageLoopThread sender, VerificationInfo schemaInfo,
			VerificationInfo transformationInfo, Boolean schemaTrusted, Boolean transformationTrusted) {
		// The code always starts as OK; XdcVerifyProcess.finish sets the real code and text
		// afterwards.
		super(transactionId, sender, MessageType.verifyXdc_response, MessageCode.OK);
		// The infos are stored as given, not copied, and are null when the response is built
		// before the process has set them.
		this.schemaInfo = schemaInfo;
		this.transformationInfo = transformationInfo;
		this.schemaTrusted = schemaTrusted;
		this.transformationTrusted = transformationTrusted;
	}

	public VerificationInfo getSchemaInfo() {
		return schemaInfo;
	}

	public VerificationInfo getTransformationInfo() {
		return transformationInfo;
	}

	/**
	 * @return či je schéma medzi dôveryhodnými položkami, null ak sa nezisťovalo
	 */
	public Boolean getSchemaTrusted() {
		return schemaTrusted;
	}

	/**
	 * @return či je transformácia medzi dôveryhodnými položkami, null ak sa nezisťovalo
	 */
	public Boolean getTransformationTrusted() {
		return transformationTrusted;
	}
}
