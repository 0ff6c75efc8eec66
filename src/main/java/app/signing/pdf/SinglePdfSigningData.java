/*
 * Carries the inputs for a PDF digest calculation as a calculateDigestPdf_request message, for one
 * document presented through the multi-document contract. Every value is set only in the
 * constructor.
 */
package app.signing.pdf;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.signing.contract.MultiDocumentSigningData;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.google.common.collect.ImmutableList;

import java.util.Date;
import java.util.List;

public class SinglePdfSigningData extends ProcessMessage implements MultiDocumentSigningData {

	private DocumentInfo document;
	private byte[] data;
	private SignerDetails verification;
	private CommitmentEnum commitment;
	private CertificateChain certificatePath;
	private Date signingTime;

	public SinglePdfSigningData(MessageLoopThread sender, DocumentInfo document, byte[] data, SignerDetails verification,
			CommitmentEnum commitment, CertificateChain certificatePath, Date signingTime) {
		super(sender, MessageType.calculateDigestPdf_request);
		this.document = document;
		this.data = data;
		this.verification = verification;
		this.commitment = commitment;
		this.certificatePath = certificatePath;
		this.signingTime = signingTime;
	}

	@Override
	public CommitmentEnum getCommitment() {
		return commitment;
	}

	@Override
	public SignerDetails getVerification() {
		return verification;
	}

	/**
	 * The document itself; getDocuments wraps this same object in a one-element list.
	 */
	public DocumentInfo getDocument() {
		return document;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	/**
	 * No interface declares this getter; it is reachable only through this concrete type.
	 */
	public CertificateChain getCertificatePath() {
		return certificatePath;
	}

	@Override
	public Date getSigningTime() {
		return signingTime;
	}

	/**
	 * No settings are stored here, so each call returns a new default SignatureCreationSettings,
	 * and changes made to one returned instance are not seen by the next call.
	 */
	@Override
	public SignatureCreationSettings getCreationSettings() {
		return new SignatureCreationSettings();
	}

	/**
	 * Built fresh on each call; a null document makes ImmutableList.of throw NullPointerException.
	 */
	@Override
	public List<DocumentInfo> getDocuments() {
		return ImmutableList.of(getDocument());
	}
}
