/*
 * Holds the fields shared by the CMS requests: the CAdES options, the content that the processes
 * pass to withSignaturePolicy, the signing date, the signer details and the commitment type. All
 * of them are fixed at construction.
 */
package com.brisarex.msgfw.qsignentity.signDocument.cms;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;

import com.brisarex.crypto.signcontainers.cms.CadesOptions;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.Date;

abstract class CmsRequestBase extends ProcessMessage {
	private final CadesOptions cmsParams;
	private final byte[] content;
	private Date date;
	private final SignerDetails validationParams;
	private final CommitmentEnum commitment;

	public CmsRequestBase(MessageLoopThread owner, MessageType messageType, byte[] content, Date date, CadesOptions tsParams, SignerDetails validationParams, CommitmentEnum commitment) {
		super(owner, messageType);
		this.content = content;
		this.date = date;
		this.cmsParams = tsParams;
		// A null date is replaced by the time of construction, so getDate never returns null and
		// the processes then sign with the request's creation time.
		if (date == null) {
			this.date = new Date();
		}
		this.validationParams = validationParams;
		this.commitment = commitment;
	}

	public CommitmentEnum getCommitment() {
		return commitment;
	}

	public Date getDate() {
		return date;
	}

	public byte[] getContent() {
		return content;
	}

	public SignerDetails getValidationParams() {
		return validationParams;
	}

	public CadesOptions getCmsParams() {
		return cmsParams;
	}

}
