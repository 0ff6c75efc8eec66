/*
 * Carries a CMS signed-data wrapper, the signer index, the content and verification settings to
 * CmsSignatureVerifier, which reads them all in its request handler. Issue date, policy data,
 * expiry date and the two source flags go to the parent constructor. The certificate, CRL and OCSP
 * stores and the embedded timestamps are set afterwards through setters and stay unset unless
 * those setters are called.
 */
package fendatia;

import certificate.CertificateSource;

import signature.SignedDataWrapper;

import revocation.crl.CrlStore;

import app.messaging.MessageLoopThread;

import revocation.ocsp.OcspResponseStore;

import signverify.TimestampResultMessage;

import app.verify.cms.SignedDataEntry;

import com.brisarex.model.verify.SignatureResult;
import com.brisarex.msgfw.enums.MessageType;

import java.util.Date;
import java.util.List;

public class FendaTiaRequest extends TimestampResultMessage {
	/**
	 * Position of the signer inside the signed data; the verifier checks only that signer.
	 */
	private int signerInfoIndex = 0;
	private final SignedDataWrapper signerInfo;
	/**
	 * Content the verifier digests when the signed data has no encapsulated content.
	 */
	private final byte[] content;
	/**
	 * Earlier result which, when embedded is true, becomes the verifier's first timestamp report.
	 */
	private SignatureResult signatureResult;
	private boolean embedded = false;
	private List<SignedDataEntry> embeddedTimestamps = null;
	/**
	 * Stored by the verifier as its signature policy bytes.
	 */
	private final byte[] policyHash;
	/**
	 * When true, the verifier validates policies with the stricter signing-certificate rule.
	 */
	private final boolean fullCheck;
	/**
	 * Certificate, CRL and OCSP stores, added to the verifier's three caches before the signed
	 * data's own sources.
	 */
	private CertificateSource digestInfo;
	private CrlStore revocationInfo;
	private OcspResponseStore attributes;

	public FendaTiaRequest(final MessageLoopThread parent, final SignedDataWrapper storedSignature,
			final byte[] content, final int signerInfoIndex, SignatureResult signatureResult,
			final boolean embedded, final Date issueDate,
	        final byte[] data, final Date expiryDate, final byte[] policyHash, final boolean fullCheck,
	        final boolean trustedListSource, final boolean embeddedSignature) {
		
		super(parent, MessageType.verifySignerInfoCMS_request, issueDate, data, expiryDate, trustedListSource, embeddedSignature);
		this.signerInfoIndex = signerInfoIndex;
		this.content = content;
		this.signerInfo = storedSignature;
		this.signatureResult = signatureResult;
		
		this.embedded = embedded;
		this.policyHash = policyHash;
		this.fullCheck = fullCheck;
	}

	public byte[] getContent() {
		return this.content;
	}

	public int getSignerInfoIndex() { return this.signerInfoIndex; }

	public SignedDataWrapper getSignerInfo() {
		return this.signerInfo;
	}

	
	public boolean isFullCheck() {
		return fullCheck;
	}

	public byte[] getPolicyHash() {
		return this.policyHash;
	}

	public CertificateSource getDigestInfo() {
		return digestInfo;
	}


	public void setDigestInfo(CertificateSource digestInfo) {
		this.digestInfo = digestInfo;
	}


	public CrlStore getRevocationInfo() {
		return revocationInfo;
	}


	public void setRevocationInfo(CrlStore revocationInfo) {
		this.revocationInfo = revocationInfo;
	}


	public OcspResponseStore getAttributes() {
		return attributes;
	}


	public void setAttributes(OcspResponseStore attributes) {
		this.attributes = attributes;
	}


	public boolean isEmbedded() {
		return embedded;
	}


	public List<SignedDataEntry> getEmbeddedTimestamps() {
		return embeddedTimestamps;
	}

	public void setEmbeddedTimestamps(List<SignedDataEntry> embeddedTimestamps) {
		this.embeddedTimestamps = embeddedTimestamps;
	}

	public SignatureResult getSignatureResult() {
		return signatureResult;
	}
}
