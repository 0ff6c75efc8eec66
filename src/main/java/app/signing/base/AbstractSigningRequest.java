/*
 * Shared builder for signing request messages: a subclass fixes the message type, the caller fills
 * the request through chained setters, and the receiver reads it back through SigningRequestData
 * and SigningCommitmentData. Fields stay null, false or empty until set. Setters may be called in
 * any order or repeatedly, with the last value winning, except addDocuments, which accumulates.
 */
package app.signing.base;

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
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractSigningRequest extends ProcessMessage implements SigningRequestData, SigningCommitmentData {

	/**
	 * Created empty and final, so getDocuments never returns null; addDocuments appends to this
	 * same list.
	 */
	private final List<DocumentInfo> documents = new LinkedList<DocumentInfo>();
	private byte[] data;
	private boolean timestamped;
	private SignatureType signatureType;
	private TimeStampInfoDetails options;
	private DocumentInfo[] documentArray;
	private SignerDetails verification;
	private CommitmentEnum commitment;
	/**
	 * Null is the explicit default, and getHash returns it when setHash was never called.
	 */
	private byte[] hash = null;
	private CertificateWithPath signerInfo;
	private SignatureCreationSettings creationSettings;
	private String signerName;
	private Date signingTime;

	public AbstractSigningRequest(MessageLoopThread messageLoopThread, MessageType messageType) {
		super(messageLoopThread, messageType);
	}

	/**
	 * Like every setter here it returns the base type, so a chain started on a subclass needs a
	 * cast to get the subclass back.
	 */
	public AbstractSigningRequest setSignerInfo(CertificateWithPath signerInfo) {
		this.signerInfo = signerInfo;
		return this;
	}

	public AbstractSigningRequest setCommitment(CommitmentEnum commitment) {
		this.commitment = commitment;
		return this;
	}

	public AbstractSigningRequest setVerification(SignerDetails verification) {
		this.verification = verification;
		return this;
	}

	public AbstractSigningRequest setDocumentArray(DocumentInfo[] documentArray) {
		this.documentArray = documentArray;
		return this;
	}

	public AbstractSigningRequest setSignatureType(SignatureType signatureType) {
		this.signatureType = signatureType;
		return this;
	}

	/**
	 * The flag and its details are replaced together, so enabling timestamping always goes through
	 * the same call that supplies the options, though those options may still be null.
	 */
	public AbstractSigningRequest setOptions(boolean timestamped, TimeStampInfoDetails options) {
		this.timestamped = timestamped;
		this.options = options;
		return this;
	}

	public AbstractSigningRequest setData(byte[] data) {
		this.data = data;
		return this;
	}

	public AbstractSigningRequest setHash(byte[] hash) {
		this.hash = hash;
		return this;
	}

	/**
	 * Appends each element in list order to the existing documents; calling twice with the same
	 * list adds every document twice, and a null list throws NullPointerException from the loop.
	 */
	public AbstractSigningRequest addDocuments(List<DocumentInfo> documentList) {
		for (DocumentInfo documentInfo : documentList) {
			documents.add(documentInfo);
		}
		return this;
	}

	/**
	 * Both values are replaced together; only the signing time has a getter.
	 */
	public AbstractSigningRequest setSignerNameAndTime(String signerName, Date signingTime) {
		this.signerName = signerName;
		this.signingTime = signingTime;
		return this;
	}

	public AbstractSigningRequest setCreationSettings(SignatureCreationSettings creationSettings) {
		this.creationSettings = creationSettings;
		return this;
	}

	@Override
	public CommitmentEnum getCommitment() {
		return commitment;
	}

	@Override
	public SignerDetails getVerification() {
		return verification;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	@Override
	public boolean isTimestamped() {
		return timestamped;
	}

	/**
	 * Returns the live internal list, so a caller that adds or removes changes the request itself.
	 */
	@Override
	public List<DocumentInfo> getDocuments() {
		return documents;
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

	@Override
	public SignatureCreationSettings getCreationSettings() {
		return creationSettings;
	}

	@Override
	public byte[] getHash() {
		return hash;
	}
}
