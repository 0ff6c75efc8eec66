/*
 * Carries the inputs for an Asice digest calculation as a calculateDigestAsice_request message
 * from the given sender thread. Every field is set only in the constructor and afterwards only
 * read; getDocuments forwards to getDocuments2, so both return the same list instance passed in.
 */
package app.signing.asice;

import app.messaging.MessageLoopThread;
import app.messaging.ProcessMessage;
import app.signing.contract.MultiDocumentSigningData;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.Date;
import java.util.List;

public class AsiceSigningData extends ProcessMessage implements MultiDocumentSigningData {

	private List<DocumentInfo> documents;
	private byte[] data;
	private CertificateChain certificatePath;
	private SignerDetails verification;
	private CommitmentEnum commitment;
	private Date signingTime;
	private SignatureCreationSettings creationSettings;

	/**
	 * The list and byte array are stored as given, not copied, so later changes made by the caller
	 * show through every getter.
	 */
	public AsiceSigningData(MessageLoopThread sender, List<DocumentInfo> documents, byte[] data, CertificateChain certificatePath,
			SignerDetails verification, CommitmentEnum commitment, Date signingTime, SignatureCreationSettings creationSettings) {
		super(sender, MessageType.calculateDigestAsice_request);
		this.documents = documents;
		this.data = data;
		this.certificatePath = certificatePath;
		this.verification = verification;
		this.commitment = commitment;
		this.signingTime = signingTime;
		this.creationSettings = creationSettings;
	}

	@Override
	public CommitmentEnum getCommitment() {
		return commitment;
	}

	public List<DocumentInfo> getDocuments2() {
		return documents;
	}

	@Override
	public byte[] getData() {
		return data;
	}

	/**
	 * No interface declares this getter, so only code holding this concrete type can read the
	 * chain.
	 */
	public CertificateChain getCertificatePath() {
		return certificatePath;
	}

	@Override
	public SignerDetails getVerification() {
		return verification;
	}

	@Override
	public Date getSigningTime() {
		return signingTime;
	}

	@Override
	public SignatureCreationSettings getCreationSettings() {
		return creationSettings;
	}

	/**
	 * Delegates to getDocuments2, so MultiDocumentSigningData callers get the very same list.
	 */
	@Override
	public List<DocumentInfo> getDocuments() {
		return getDocuments2();
	}
}
