/*
 * Holds the data parsed from one PDF signature field: its name, revision number, whether it covers
 * the whole document, the raw signature contents, the revision and signed byte sequences, a
 * time-stamp flag, and the DSS lists shared by all signatures of one document. Values are stored
 * and returned as given, with no copying or checks, so callers share the arrays and lists with
 * PdfSignatureParser.
 */
package pdf;

import java.util.List;

import ocsp.OcspResponse;
import certificate.CertificateWrapper;
import pki.CrlData;

public class PdfSignature2 {

	private final String fieldName;
	private final boolean coversWholeDocument;
	/**
	 * Document bytes up to the end of this signature's revision, as read by PdfSignatureParser
	 * through AcroFields.extractRevision.
	 */
	private final byte[] revisionBytes;
	private final int revision;
	private final byte[] signatureContents;
	/**
	 * Concatenation of the byte ranges named by the signature's ByteRange entry, which is the data
	 * the signature value covers.
	 */
	private final byte[] signedBytes;

	private String subFilter;

	/**
	 * True only when the field's SubFilter is ETSI.RFC3161.
	 */
	private final boolean timestamp;
	private final List<CertificateWrapper> crls;
	private final List<CrlData> certificates;
	private final List<OcspResponse> ocspResponses;

	public PdfSignature2(
			String fieldName,
			boolean coversWholeDocument,
			byte[] revisionBytes,
			byte[] signatureContents,
			byte[] signedBytes,
			int revision,
			boolean timestamp,
			List<CertificateWrapper> crls,
			List<CrlData> certificates,
			List<OcspResponse> ocspResponses,
			String subFilter) {
		this.fieldName = fieldName;
		this.coversWholeDocument = coversWholeDocument;
		this.revisionBytes = revisionBytes;
		this.signatureContents = signatureContents;
		this.signedBytes = signedBytes;
		this.revision = revision;
		this.timestamp = timestamp;
		this.crls = crls;
		this.certificates = certificates;
		this.ocspResponses = ocspResponses;
		this.subFilter = subFilter;
	}

	public List<CertificateWrapper> getCrls() {
		return crls;
	}

	public List<CrlData> getCertificates() {
		return certificates;
	}

	public List<OcspResponse> getOcspResponses() {
		return ocspResponses;
	}

	public boolean isTimestamp() {
		return timestamp;
	}

	public int getRevision() {
		return revision;
	}

	public byte[] getSignatureContents() {
		return signatureContents;
	}

	public String getFieldName() {
		return fieldName;
	}

	public byte[] getRevisionBytes() {
		return revisionBytes;
	}

	public boolean isCoversWholeDocument()  {
		return coversWholeDocument;
	}

	public byte[] getSignedBytes() {
		return signedBytes;
	}
}
