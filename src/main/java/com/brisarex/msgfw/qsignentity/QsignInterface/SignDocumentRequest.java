/*
 * Carries one sign-document request to SignDocumentProcess, holding the documents, signature and
 * container type, timestamp options, signer details and creation settings that the process copies
 * into format-specific signing requests. Core inputs are fixed at construction. The document
 * array, signer name, signature level, placeholder and raw signature data are set afterwards
 * through setters, and they stay null unless those setters are called before the process reads
 * them.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.msgfw.enums.MessageType;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.XadesSkSignatureParameters;
import com.brisarex.qsign.web.sign.SignPlaceholder;
import app.signer.info.CertificateWithPath;
import app.messaging.ProcessEnvelope;

import java.util.Date;
import java.util.List;

public class SignDocumentRequest extends ProcessEnvelope<SignDocumentProcess> {
	/**
	 * Final fields are set once by the constructor; they are shared references, and the request
	 * does not copy them.
	 */
	private final List<DocumentInfo> documents;
	private final byte[] data;
	private final SignatureType signatureType;
	private final boolean detached;
	private final TimeStampInfoDetails options;
	private final SignerDetails verificationData;
	private final CommitmentEnum commitment;
	private final ContainerType containerType;
	private final CertificateWithPath callback;
	private final Date signingTime;
	private final SignatureCreationSettings settings;

	/**
	 * Mutable fields are filled after construction by setDocumentArray, setSigningResult or
	 * setSignatureData.
	 */
	private DocumentInfo[] documentArray;
	private String signingName;
	private XadesSkSignatureParameters signatureLevel;
	private byte[] signatureValue;
	private byte[] signedData;
	private String signatureName;
	private String signedHash;

	private SignPlaceholder signingResult = null;

	public SignDocumentRequest(SignDocumentProcess msgThr,
							   List<DocumentInfo> documents,
							   byte[] data,
							   SignatureType signatureType,
							   ContainerType containerType,
							   boolean detached,
							   TimeStampInfoDetails options,
							   SignerDetails verificationData,
							   CommitmentEnum commitment,
							   CertificateWithPath callback,
							   Date signingTime,
							   SignatureCreationSettings settings) {
		// Uses signDocument_qseRequest as the message type, which SignDocumentProcess routes to
		// processSignRequest.
		this(msgThr, MessageType.signDocument_qseRequest, documents, data, signatureType, containerType, detached, options, verificationData, commitment, callback, signingTime, settings);
	}

	public SignDocumentRequest(SignDocumentProcess msgThr,
							   MessageType messageType,
							   List<DocumentInfo> documents,
							   byte[] data,
							   SignatureType signatureType,
							   ContainerType containerType,
							   boolean detached,
							   TimeStampInfoDetails options,
							   SignerDetails verificationData,
							   CommitmentEnum commitment,
							   CertificateWithPath callback,
							   Date signingTime,
							   SignatureCreationSettings settings) {
		super(messageType, msgThr);
		this.documents = documents;
		this.data = data;
		this.signatureType = signatureType;
		this.detached = detached;
		this.options = options;
		this.verificationData = verificationData;
		this.commitment = commitment;
		this.containerType = containerType;
		this.callback = callback;
		this.signingTime = signingTime;
		this.settings = settings;
	}

	public SignerDetails getVerificationData() {
		return verificationData;
	}

	public CommitmentEnum getCommitment() {
		return commitment;
	}

	/**
	 * The placeholder and signer name are set together; a later setSignatureData call overwrites
	 * the signer name.
	 */
	public void setSigningResult(SignPlaceholder signingResult, String signingName) {
		this.signingResult = signingResult;
		this.signingName = signingName;
	}

	public SignPlaceholder getSigningResult() {
		return this.signingResult;
	}

	/**
	 * The arguments are stored in crossed fields and the getters read them crossed back. So
	 * getSignatureValue returns the signatureValue argument, getSignatureName returns
	 * signatureName, getSignedData returns signedData and getSignedHash returns signedHash.
	 */
	public void setSignatureData(byte[] signatureValue, String signatureName, byte[] signedData, String signedHash, XadesSkSignatureParameters level, String signingName) {
		this.signatureLevel = level;
		this.signatureValue = signedData;
		this.signatureName = signedHash;
		this.signedData = signatureValue;
		this.signedHash = signatureName;
		this.signingName = signingName;
	}

	public XadesSkSignatureParameters getSignatureLevel() {
		return signatureLevel;
	}

	public void setDocumentArray(DocumentInfo[] documentArray) {
		this.documentArray = documentArray;
	}

	public DocumentInfo[] getDocumentArray() {
		return documentArray;
	}

	/**
	 * Reads the field that setSignatureData filled from its signedData argument.
	 */
	public byte[] getSignedData() {
		return signatureValue;
	}

	public String getSignedHash() {
		return signatureName;
	}

	/**
	 * Reads the field that setSignatureData filled from its signatureValue argument.
	 */
	public byte[] getSignatureValue() {
		return signedData;
	}

	public String getSignatureName() {
		return signedHash;
	}

	public boolean isDetached() {
		return detached;
	}

	public List<DocumentInfo> getDocuments() {
		return documents;
	}

	public SignatureType getSignatureType() {
		return signatureType;
	}

	public byte[] getData() {
		return data;
	}

	public TimeStampInfoDetails getOptions() {
		return options;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public CertificateWithPath getCallback() {
		return callback;
	}

	/**
	 * Null until setSigningResult or setSignatureData runs; the process passes it on as the
	 * signature id or signer name.
	 */
	public String getSigningName() {
		return signingName;
	}

	public Date getSigningTime() {
		return signingTime;
	}

	public SignatureCreationSettings getSettings() {
		return settings;
	}
}
