/*
 * Request for CalculateDigestCmsProcess, tagged calculateDigestCms_request. It adds the data to
 * sign and the signer's certificate chain to the common CMS fields; the process passes these to
 * withData and withSigner on its builder.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.crypto.signcontainers.cms.CadesOptions;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.Date;

public class CalculateDigestCmsRequest extends CmsRequestBase {
	private byte[] data;
	private CertificateChain certificatePath;

	public CalculateDigestCmsRequest(MessageLoopThread owner, byte[] data, byte[] content, Date date, CadesOptions cmsParams, SignerDetails validationParams, CommitmentEnum commitment,
			CertificateChain certificatePath) {
		super(owner, MessageType.calculateDigestCms_request, content, date, cmsParams, validationParams, commitment);
		this.data = data;
		this.certificatePath = certificatePath;
	}

	public byte[] getData() {
		return data;
	}

	public CertificateChain getCertificatePath() {
		return certificatePath;
	}

}
