package app.asic;

import app.certificate.SubjectName;

import com.brisarex.crypto.signcontainers.asic.AsicContainer;
import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.util.Selector;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * ASiC-E container (application/vnd.etsi.asic-e+zip): the signed documents by their name in the container, the
 * other files, the signatures in META-INF and the manifest(s) each kind of container writes.
 */
public abstract class AsicContainerBase extends AsicContainer {
	/**
	 * Insertion order is kept, so toBytes writes the signed documents in the order they were put
	 * here; for a loaded container that is the order of the ZIP.
	 */
	private static final XLogger logger = XLoggerFactory.getXLogger(AsicContainerBase.class);

	public static final String ASICE_MIMETYPE = "application/vnd.etsi.asic-e+zip";

	private final Map<String, SignedDocument> documents3 = new LinkedHashMap<String, SignedDocument>();

	/**
	 * @return the signed documents by their name (path) in the container
	 */
	public Map<String, SignedDocument> getDocuments3() {
		return documents3;
	}

	/**
	 * @return the files of the container that no signature covers
	 */
	public List<DocumentInfo> getDocumentInfos() {
		return getDocuments();
	}

	/**
	 * @return the manifest files the container writes into META-INF
	 */
	protected abstract List<DocumentInfo> getManifestDocuments();

	/**
	 * Decodes the URI form of a document's name (the form signature references use).
	 */
	protected String decodeUri(SignedDocument document) throws UnsupportedEncodingException {
		// A document without a name has no URI form, so null is returned rather than an exception
		// thrown.
		if (document.getName() == null) {
			return null;
		}
		// '+' also decodes to a space: "a%20b+c.pdf" becomes "a b c.pdf".
		try {
			return URLDecoder.decode(document.getName(), "UTF-8");
		} catch (IllegalArgumentException e) {
			// A malformed escape such as "%zz" makes URLDecoder throw, and the name is then used
			// as it stands.
			return document.getName();
		}
	}

	/**
	 * Finds a signature by the name of its file, or a CAdES signature by the name of its signer.
	 */
	public AsicSignatureInfo findSignature(String label) throws AsicContainerException {
		if (label == null) {
			throw new AsicContainerException("Podpis bez označenia sa v kontajneri ASiC nedá nájsť.");
		}
		// A file name match wins over a signer match. Case is ignored, and the label may be the
		// whole path or its last segment: "signature1.p7s" finds "META-INF/signature1.p7s".
		for (AsicSignatureInfo signature : getSignatures()) {
			String fileName = signature.getFileName();
			if (fileName != null && (fileName.equalsIgnoreCase(label) || fileName.toLowerCase().endsWith("/" + label.toLowerCase()))) {
				return signature;
			}
		}
		// Signer names are compared exactly, case included, with the SubjectName.getDisplayName of
		// each signer certificate.
		for (AsicSignatureInfo signature : getSignatures()) {
			if (signature.getSignatureType() == AsicSignatureInfo.AsicSignatureTypeEnum.CAdES && isSignedBy(signature, label)) {
				return signature;
			}
		}
		throw new AsicContainerException("Podpis " + label + " sa v kontajneri ASiC nenašiel.");
	}

	@SuppressWarnings("unchecked")
	private static boolean isSignedBy(AsicSignatureInfo signature, String signerName) {
		// Any failure to parse the signature or its certificates counts as "not signed by", so the
		// search goes on with the next signature.
		try {
			CMSSignedData signedData = new CMSSignedData(signature.getContent());
			for (SignerInformation signer : signedData.getSignerInfos().getSigners()) {
				for (Object match : signedData.getCertificates().getMatches((Selector<X509CertificateHolder>) signer.getSID())) {
					X509CertificateHolder certificate = (X509CertificateHolder) match;
					if (signerName.equals(new SubjectName(certificate.getSubject()).getDisplayName())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			logger.debug("Signature " + signature.getFileName() + " could not be read", e);
		}
		return false;
	}

	/**
	 * Checks that the container is an ASiC-E with signatures of one kind, at least one of them readable, and that
	 * nothing was found wrong while it was loaded.
	 */
	public void validateStructure() throws AsicContainerException {
		// Either the extension or the exact ASiC-E mimetype entry is enough.
		if (!matchedExtension && !complete) {
			throw new AsicContainerException("ASiC does not have valid mimetype nor valid extension");
		}
		if (signatures.isEmpty()) {
			throw new AsicContainerException("ASiC does not have signatures or timestamps");
		}
		// Only the call's own check matters here; its result is dropped.
		getSignatureType();

		boolean valid = false;
		for (AsicSignatureInfo signature : signatures) {
			// A CAdES signature that failed to parse on load has lost its long-term flag, so at
			// least one parsable signature must be present.
			if (signature.isLongTerm() && signature.isQualified()) {
				valid = true;
				break;
			}
		}
		if (!valid) {
			throw new AsicContainerException("ASiC does not have signature with valid structure");
		}
		// Problems recorded while loading are reported together, one per line.
		if (!entries.isEmpty()) {
			throw new AsicContainerException(Joiner.on("\r\n").join(entries));
		}
	}

	@Override
	public byte[] toBytes() throws AsicContainerException {
		// A container that would fail validation is never written.
		validateStructure();

		// A container without a mimetype entry gets the ASiC-E one.
		String mimeType = getMimeType() != null ? getMimeType() : ASICE_MIMETYPE;
		ZipContainer.Builder zipBuilder = new ZipContainer.Builder();
		if (containerName != null && !containerName.isEmpty()) {
			zipBuilder.withZipComment(containerName);
		}
		// ASiC requires the mimetype entry first in the ZIP and stored uncompressed, so it must
		// stay ahead of every other file.
		zipBuilder.addFileUncompressedWithCRC("mimetype", mimeType.getBytes());

		for (Map.Entry<String, SignedDocument> document : documents3.entrySet()) {
			zipBuilder.addFile(document.getKey(), document.getValue().getContent());
		}
		for (DocumentInfo document : getDocuments()) {
			zipBuilder.addFile(document.getName(), document.getContent());
		}
		for (DocumentInfo manifest : getManifestDocuments()) {
			zipBuilder.addFile(manifest.getName(), manifest.getContent());
		}

		try {
			// Merging runs before the signatures are written, so the files written are the merged
			// ones; a failure aborts the whole write.
			mergeXadesSignatures();
		} catch (Exception e) {
			logger.error("Could not merge signatures", e);
			throw new AsicContainerException("Could not merge signatures", e);
		}
		for (AsicSignatureInfo signature : getSignatures()) {
			zipBuilder.addFile(signature.getFileName(), signature.getContent());
		}

		try {
			return zipBuilder.build().saveZip();
		} catch (IOException e) {
			throw new AsicContainerException(e);
		}
	}
}
