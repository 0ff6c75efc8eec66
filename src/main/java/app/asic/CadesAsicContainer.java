/*
 * Reads an ASiC-E zip holding CAdES signatures and keeps what the base class's toBytes writes
 * back. load sends the mimetype, .p7s signatures, ASiCManifest files and other META-INF files to
 * their own stores. It then files each remaining entry as signed when a manifest reference names
 * it, else as unsigned. Problems are recorded through addEntry rather than thrown, so a damaged
 * container still loads, and getManifest later pairs a signature with its manifest.
 */
package app.asic;

import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.bouncycastle.cms.CMSSignedData;
import org.etsi.uri._02918.v1_2.DataObjectReferenceType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ASiC-E container with CAdES signatures: META-INF/signature*.p7s, each covering its META-INF/ASiCManifest*.xml,
 * which lists the signed documents with their digests (ETSI EN 319 162-1).
 */
public class CadesAsicContainer extends AsicContainerBase {
	private final static Logger logger = LoggerFactory.getLogger(CadesAsicContainer.class);

	/**
	 * Manifests in zip order; the lookups below search them in this order, so the first match
	 * wins.
	 */
	private final List<ManifestDocument> manifests = new LinkedList<ManifestDocument>();
	private final List<DocumentInfo> metaFiles = new LinkedList<DocumentInfo>();

	/**
	 * Only an unreadable zip (as RuntimeException) or a XAdES signature file stops the load; bad
	 * manifests and unreadable signatures do not.
	 */
	public static CadesAsicContainer load(String fileName, byte[] fileContent) {
		CadesAsicContainer asice = new CadesAsicContainer();

		asice.checkExtension(fileName, "asice", "sce");

		ZipContainer zipContainer;
		try {
			zipContainer = ZipContainer.loadArchive(fileContent);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		asice.setContainerName(zipContainer.getZipComment().or(""));

		List<SignedDocument> tmpDocuments = new LinkedList<SignedDocument>();
		for (ZipContainer.ArchiveFile archiveFile : zipContainer.getZipEntries()) {
			String path = archiveFile.path;
			byte[] content = archiveFile.data;
			String lowerPath = path.toLowerCase();

			// Directory entries hold no content and are skipped.
			if (path.endsWith("/")) {
				continue;
			}
			if (lowerPath.equals("mimetype")) {
				asice.setMimeType(new String(content));
				// Case and surrounding whitespace are ignored; any other mimetype leaves the
				// container incomplete.
				if (asice.getMimeType().trim().equalsIgnoreCase(ASICE_MIMETYPE)) {
					asice.setComplete(true);
				}
			} else if (lowerPath.startsWith("meta-inf/")) {
				String extension = FilenameUtils.getExtension(path).toLowerCase();
				if ("p7s".equals(extension)) {
					// An unreadable signature is kept but marked not long-term, so it is written
					// back yet cannot pass validateStructure's long-term check.
					asice.addSignature(readSignature(path, content));
				} else if ("xml".equals(extension) && lowerPath.contains("asicmanifest")) {
					try {
						asice.manifests.add(new ManifestDocument(path, content));
					} catch (Exception e) {
						logger.error("ASiCe - manifest " + path + " has invalid structure.", e);
						asice.addEntry("Manifest " + path + " nemá platnú štruktúru");
					}
				} else if ("xml".equals(extension) && lowerPath.contains("signatures")) {
					throw new UnsupportedOperationException("XAdES signature " + path + " is not supported in CAdES ASiCe");
				} else {
					// time stamps, evidence records and other metadata are written back as they are
					asice.metaFiles.add(new DocumentInfo(path, content));
				}
			} else {
				// Documents wait here because a manifest can follow them in the zip; they are
				// sorted only once all manifests are read.
				tmpDocuments.add(new SignedDocument(path, content, Mimetypes.resolveMimetype(path)));
			}
		}

		for (SignedDocument document : tmpDocuments) {
			DataObjectReferenceType reference = asice.findManifestReference(document.getName());
			if (reference == null) {
				// no ASiCManifest names the file: it is not signed
				asice.getDocuments().add(document);
				continue;
			}
			if (reference.getMimeType() != null) {
				// The manifest's declared type overrides the one guessed from the file name.
				document.setMimeType(reference.getMimeType());
			}
			asice.getDocuments3().put(document.getName(), document);
		}

		if (asice.manifests.isEmpty()) {
			asice.addEntry("Nenašiel sa ASiCManifest v META-INF");
		}
		if (asice.getDocuments3().isEmpty()) {
			String entry = "Couldn't find any signed document";
			logger.warn(entry);
			asice.addEntry(entry);
		}

		return asice;
	}

	private static AsicSignatureInfo readSignature(String path, byte[] content) {
		AsicSignatureInfo signature = new AsicSignatureInfo(content, path, AsicSignatureInfo.AsicSignatureTypeEnum.CAdES, true, true);
		try {
			new CMSSignedData(content);
		} catch (Exception e) {
			logger.warn("ASiCe - signature " + path + " could not be read. " + e.getMessage());
			signature.setLongTerm(false);
		}
		return signature;
	}

	private DataObjectReferenceType findManifestReference(String documentName) {
		for (ManifestDocument manifest : manifests) {
			for (DataObjectReferenceType reference : manifest.getManifest().getDataObjectReference()) {
				// Exact, case-sensitive compare after percent-decoding, so the URI my%20file.pdf
				// matches the entry "my file.pdf".
				if (documentName.equals(decode(reference.getURI()))) {
					return reference;
				}
			}
		}
		return null;
	}

	private static String decode(String uri) {
		try {
			return URLDecoder.decode(uri, "UTF-8");
		} catch (Exception e) {
			// A URI that URLDecoder rejects, such as one with a stray '%', is compared as written.
			return uri;
		}
	}

	/**
	 * @return the ASiCManifest whose SigReference names the given signature; the only manifest of the container when
	 *         none names it
	 */
	public ManifestDocument getManifest(AsicSignatureInfo signature) throws AsicContainerException {
		for (ManifestDocument manifest : manifests) {
			if (manifest.getManifest().getSigReference() != null
					&& signature.getFileName().equals(decode(manifest.getManifest().getSigReference().getURI()))) {
				return manifest;
			}
		}
		// A lone manifest is taken even without a matching SigReference; with no manifests, or
		// several and no match, this throws.
		if (manifests.size() == 1) {
			return manifests.get(0);
		}
		throw new AsicContainerException("Pre podpis " + signature.getFileName() + " sa nenašiel ASiCManifest.");
	}

	@Override
	protected List<DocumentInfo> getManifestDocuments() {
		// Manifests first, then the other META-INF files, both in load order.
		List<DocumentInfo> files = new LinkedList<DocumentInfo>(manifests);
		files.addAll(metaFiles);
		return files;
	}
}
