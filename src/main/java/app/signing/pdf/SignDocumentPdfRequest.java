/*
 * A single-document PDF signing request message of type signDocumentPdf_request, with every value
 * given to the constructor and held in final fields. It serves both SigningRequestData and
 * SigningCommitmentData and exposes its one document as a one-element list. A request id is always
 * present: a supplied one is kept, and otherwise one is generated.
 */
package app.signing.pdf;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.signer.info.CertificateWithPath;
import app.signing.contract.SigningCommitmentData;
import app.signing.contract.SigningRequestData;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.sign.SignPlaceholder;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class SignDocumentPdfRequest extends ProcessMessage implements SigningRequestData, SigningCommitmentData {

	private final DocumentInfo document;
	private final byte[] data;
	private final boolean timestamped;
	private final TimeStampInfoDetails options;
	private final SignPlaceholder signer;
	private final SignerDetails verification;
	private final CommitmentEnum commitment;
	private final CertificateWithPath signerInfo;
	private final Date signingTime;
	private final String requestId;
	private final byte[] hash;
	private final SignatureCreationSettings creationSettings;

	/**
	 * The hash and data arrays, like the other arguments, are stored by reference without copying.
	 */
	public SignDocumentPdfRequest(MessageLoopThread messageLoopThread, DocumentInfo document, byte[] hash, byte[] data, boolean timestamped, TimeStampInfoDetails options, SignPlaceholder signer,
			SignerDetails verification, CommitmentEnum commitment, CertificateWithPath signerInfo, String requestId, Date signingTime, SignatureCreationSettings creationSettings) {
		super(messageLoopThread, MessageType.signDocumentPdf_request);
		this.document = document;
		this.data = data;
		this.timestamped = timestamped;
		this.options = options;
		this.signer = signer;
		this.verification = verification;
		this.commitment = commitment;
		this.signerInfo = signerInfo;
		this.signingTime = signingTime;
		// StringUtils.isEmpty is true for both null and "", so either one gets a generated id.
		if (StringUtils.isEmpty(requestId)) {
			// A random UUID string has 36 characters, 4 of them hyphens; removing the hyphens
			// leaves a 32-character hex id.
			this.requestId = UUID.randomUUID().toString().replaceAll("-", "");
		} else {
			this.requestId = requestId;
		}
		this.hash = hash;
		this.creationSettings = creationSettings;
	}

	@Override
	public CommitmentEnum getCommitment() {
		return commitment;
	}

	@Override
	public SignerDetails getVerification() {
		return verification;
	}

	@Override
	public boolean isTimestamped() {
		return timestamped;
	}

	/**
	 * Builds a new immutable one-element list on each call, so callers cannot add to it; Guava's
	 * ImmutableList.of rejects null, so a null document throws NullPointerException here.
	 */
	@Override
	public List<DocumentInfo> getDocuments() {
		return ImmutableList.of(document);
	}

	@Override
	public byte[] getData() {
		return data;
	}

	@Override
	public TimeStampInfoDetails getOptions() {
		return options;
	}

	@Override
	public CertificateWithPath getSignerInfo() {
		return signerInfo;
	}

	@Override
	public Date getSigningTime() {
		return signingTime;
	}

	/**
	 * Returns the hash given to the constructor, possibly null; no hashing happens here.
	 */
	@Override
	public byte[] getHash() {
		return hash;
	}

	@Override
	public SignatureCreationSettings getCreationSettings() {
		return creationSettings;
	}
}
