/*
 * Carries the inputs of a CMS signature verification into VerifySignatureProcess. The constructors
 * take the signed data, the content and the detached flag. Through the TimestampResultMessage
 * superclass they also set the issue date, data, expiry date and valid/archive flags. The
 * certificate, CRL and OCSP stores and the signer info entries are set later through setters and
 * stay null until then.
 */
package app.verify;

import certificate.CertificateSource;

import app.messaging.MessageLoopThread;
import app.verify.cms.SignedDataEntry;

import revocation.crl.CrlStore;
import revocation.ocsp.OcspResponseStore;
import signverify.TimestampResultMessage;

import com.brisarex.model.verify.SignatureResult;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.List;

public class VerifySignatureRequest extends TimestampResultMessage {
	/**
	 * Raw signed data that the process parses to count signer infos; content is forwarded
	 * unchanged with each signer request.
	 */
	private final byte[] signedData;
	private final byte[] content;
	private SignatureResult result;
	private boolean validated = false;
	/**
	 * Forwarded by the process as the embedded timestamps of each signer request.
	 */
	private List<SignedDataEntry> signerInfos = null;
	private CertificateSource certificateSource;
	private CrlStore revocationSource;
	private OcspResponseStore timeSource;
	private final boolean detached;

	/**
	 * Delegates with detached set to false. The two constructors take data and expiryDate in
	 * opposite orders, so arguments must be matched by position with care.
	 */
	public VerifySignatureRequest(MessageLoopThread owner, byte[] signedData, byte[] content, Date issueDate, Date expiryDate, byte[] data, boolean valid, boolean archive) {
		this(owner, signedData, content, issueDate, data, expiryDate, false, valid, archive);
	}
	
	public VerifySignatureRequest(MessageLoopThread owner, byte[] signedData, byte[] content, Date issueDate, byte[] data, Date expiryDate, boolean detached, boolean valid, boolean archive) {
		// The message type is fixed to verifySignatureCMS_request, the key VerifySignatureProcess
		// registers for processRequest.
		super(owner, MessageType.verifySignatureCMS_request, issueDate, data, expiryDate, valid, archive);
		
		this.signedData = signedData;
		this.content = content;
		this.detached = detached;
	}

	public CertificateSource getCertificateSource() {
		return this.certificateSource;
	}

	public void setCertificateSource(CertificateSource certificateSource) {
		this.certificateSource = certificateSource;
	}

	public CrlStore getRevocationSource() {
		return this.revocationSource;
	}

	public void setRevocationSource(CrlStore revocationSource) {
		this.revocationSource = revocationSource;
	}

	public OcspResponseStore getTimeSource() {
		return this.timeSource;
	}

	public void setTimeSource(OcspResponseStore timeSource) {
		this.timeSource = timeSource;
	}

	public boolean isValidated() {
		return this.validated;
	}

	public List<SignedDataEntry> getSignerInfos() {
		return this.signerInfos;
	}

	public void setSignerInfos(List<SignedDataEntry> signerInfos) {
		this.signerInfos = signerInfos;
	}

	public SignatureResult getResult() {
		return this.result;
	}

	public byte[] getContent() {
		return this.content;
	}

	public byte[] getSignedData() {
		return this.signedData;
	}

	public boolean isDetached() {
		return this.detached;
	}
}
