/*
 * Reads and writes ASiC-S zip archives, which hold one signed document plus signatures and
 * timestamps under META-INF. loadAsics sorts the entries by path and extension into signature
 * records, extra documents and the signed document. toBytes first runs validate. validate needs a
 * matched extension or the ASiC-S mimetype, plus a qualified long-term signature. toBytes then
 * writes the mimetype, the documents and the merged signatures into a new zip.
 */
package app.asics;

import com.brisarex.crypto.signcontainers.asic.AsicContainer;
import com.brisarex.crypto.signcontainers.asic.AsicContainerException;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Joiner;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.bouncycastle.cms.CMSSignedData;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AsicsContainer extends AsicContainer {
	private static final XLogger logger = XLoggerFactory.getXLogger(AsicsContainer.class);

	/**
	 * This is the single data file outside META-INF; toBytes dereferences it, so it must be set
	 * before writing.
	 */
	private SignedDocument signedDocument;

	public SignedDocument getSignedDocument() {
		return signedDocument;
	}

	public void setSignedDocument(SignedDocument signedDocument) {
		this.signedDocument = signedDocument;
	}

	@Override
	public byte[] toBytes() throws AsicContainerException {
		this.validate();

		ZipContainer.Builder zipBuilder = new ZipContainer.Builder();

		// The mimetype is stored uncompressed with a CRC and repeated in the zip comment, e.g.
		// mimetype=application/vnd.etsi.asic-s+zip; when no mime type is set, both are omitted.
		if (getMimeType() != null) {
			zipBuilder.withZipComment("mimetype=" + getMimeType());
			zipBuilder.addFileUncompressedWithCRC("mimetype", getMimeType().getBytes());
		}

		zipBuilder.addFile(this.signedDocument.getName(), this.signedDocument.getContent());

		if (this.documents != null && this.documents.size() > 0) {
			for (DocumentInfo documentInfo : this.documents) {
				zipBuilder.addFile(documentInfo.getName(), documentInfo.getContent());
			}
		}

		try {
			// Merging runs before the loop so the written signature files reflect its result. Any
			// failure is logged and rethrown with a fixed message, and the cause is kept only in
			// the log.
			this.mergeXadesSignatures();
			for (AsicSignatureInfo signatureInfo : this.getSignatures()) {
				zipBuilder.addFile(signatureInfo.getFileName(), signatureInfo.getContent());
			}
		} catch (Exception e) {
			String entry = "Could not merge signatures";
			logger.error(entry, e);
			throw new AsicContainerException("Could not merge signatures");
		}
		try {
			return zipBuilder.build().saveZip();
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	public static AsicsContainer loadAsics(String fileName, byte[] fileContent) {
		AsicsContainer asics = new AsicsContainer();

		asics.checkExtension(fileName, "asics", "scs");

		ZipContainer zipContainer;
		try {
			zipContainer = ZipContainer.loadArchive(fileContent);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// The comment names the container and, unless it is empty or equals the ASiC-S mimetype,
		// also becomes the signed document's mime type below.
		final String comment = zipContainer.getZipComment().or("");
		asics.setContainerName(comment);

		for (ZipContainer.ArchiveFile archiveFile : zipContainer.getZipEntries()) {
			String path = archiveFile.path;
			final byte[] content = archiveFile.data;

			// Only the bare directory entry is skipped; the files inside it are handled below.
			if ("META-INF/".equalsIgnoreCase(path)) {
				continue;
			}

			if ("mimetype".equalsIgnoreCase(path)) {
				String mimetype = new String(content);
				asics.setMimeType(mimetype);
				if (mimetype.toLowerCase().equals("application/vnd.etsi.asic-s+zip")) {
					asics.setComplete(true);
				}
				continue;
			}

			if (path.toLowerCase().contains("meta-inf")) {
				String extension = FilenameUtils.getExtension(path);
				extension = extension.toLowerCase();
				switch (extension) {
				case "xml":
					// Read XAdES signatures
					try {
						Document root = XmlUtil.loadDocument(content);
						List<Node> xadesSignatures = XmlUtil
								.nodeListToList(root.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature"));

						// Each ds:Signature is serialized alone under the cleared document root,
						// giving one XAdES record per signature, all with the same path.
						for (int i = 0; i < xadesSignatures.size(); i++) {
							Element signature = (Element) xadesSignatures.get(i);
							XmlUtil.removeAllChildren(root);
							root.getDocumentElement().appendChild(signature);

							byte[] contentData = XmlTransformer.convertToByteArray(root.getDocumentElement());
							asics.addSignature(new AsicSignatureInfo(contentData, path,
									AsicSignatureInfo.AsicSignatureTypeEnum.XAdES, true, true));
						}
					} catch (IOException | ParserConfigurationException | TransformerException | SAXException e) {
						logger.warn("ASiCe - XAdES signature has invalid structure. " + e.getMessage());
						throw Throwables.propagate(e);
					}
					break;
				case "p7s":
					// Read CAdES signature
					AsicSignatureInfo signatureInfo = new AsicSignatureInfo();
					signatureInfo.setContent(content);
					signatureInfo.setFileName(path);
					signatureInfo.setSignatureType(AsicSignatureInfo.AsicSignatureTypeEnum.CAdES);
					signatureInfo.setQualified(true);

					// Long-term is set only when the bytes parse as CMS signed data; unparsable
					// content still yields a record, flagged not long-term, which validate does
					// not count as valid.
					try {
						CMSSignedData signedData = new CMSSignedData(content);
						Object signature = null;
						signatureInfo.setLongTerm(true);

					} catch (Exception e) {
						logger.warn("ASiCs - signature could not be read. " + e.getMessage());
						signatureInfo.setLongTerm(false);
					}
					asics.getSignatures().add(signatureInfo);
					break;
				case "tst":
					// Read timestamp
					AsicSignatureInfo timestampInfo = new AsicSignatureInfo();
					timestampInfo.setContent(content);
					timestampInfo.setFileName(path);
					timestampInfo.setSignatureType(AsicSignatureInfo.AsicSignatureTypeEnum.Timestamp);
					timestampInfo.setQualified(true);

					try {
						CMSSignedData signedData = new CMSSignedData(content);
						Object signature = null;
						timestampInfo.setLongTerm(true);

					} catch (Exception e) {
						logger.warn("ASiCs - timestamp could not be read. " + e.getMessage());
						timestampInfo.setLongTerm(false);
					}
					asics.getSignatures().add(timestampInfo);
					break;
				case "ers":
					// ERS is not supported, kept as a plain document
					logger.warn(extension + " is not supported yet.");
					asics.getDocuments().add(new DocumentInfo(path, content));
					break;
				// Other META-INF files are kept as plain documents, and toBytes writes them back.
				default:
					asics.getDocuments().add(new DocumentInfo(path, content));
				}
			} else {
				// Each entry outside META-INF replaces the previous one, so when there are several
				// data files the last one in archive order becomes the signed document.
				try {
					SignedDocument signedDocument = new SignedDocument(path, content);
					if (!"".equals(comment) && !"application/vnd.etsi.asic-s+zip".equalsIgnoreCase(comment)) {
						signedDocument.setMimeType(comment);
					}

					asics.setSignedDocument(signedDocument);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		if (asics.getSignedDocument() == null) {
			String entry = "Couldn't find any signed document";
			logger.warn(entry);
			asics.addEntry(entry);
		}

		// Failures in the CAdES-specific step are only logged, so loading still returns the
		// container.
		try {
			if (asics.getSignatureType() == AsicSignatureInfo.AsicSignatureTypeEnum.CAdES) {
				asics.applyXmlDataContainerType(asics.getSignedDocument());
			}
		} catch (Exception e) {
			logger.catching(e);
		}

		return asics;
	}

	/**
	 * The checks run in order and the first failure throws: extension or mimetype, a non-empty
	 * signature list, no mix of CAdES and XAdES, at least one qualified long-term item, then any
	 * recorded entries joined with CRLF.
	 */
	public void validate() throws AsicContainerException {
		if (super.matchedExtension || super.complete) {
			if (signatures == null || signatures.isEmpty()) {
				String entry = "ASiC does not have signatures or timestamps";
				throw new AsicContainerException(entry);
			} else {
				int countValidSignatures = 0;
				// Count the types of signatures before the first valid one. If we have both -
				// throw exception
				int calesNumber = 0;
				int xadesNumber = 0;

				// The loop stops at the first qualified long-term item, so only the items before
				// it are counted by type. For example, invalid XAdES, invalid CAdES, then valid
				// CAdES counts one of each and throws; valid CAdES followed by XAdES counts
				// nothing and passes the mix check.
				for (AsicSignatureInfo item : signatures) {
					if (item.isLongTerm() && item.isQualified()) {
						countValidSignatures++;
						break;
					}

					switch (item.getSignatureType()) {
					case CAdES:
						calesNumber++;
						break;
					case XAdES:
						xadesNumber++;
						break;
					default:
						break;
					}
				}

				if (calesNumber > 0 && xadesNumber > 0) {
					String entry = "ASiC could not have multiple type of signatures";
					throw new AsicContainerException(entry);
				}

				if (countValidSignatures == 0) {
					String entry = "ASiC does not have signature with valid structure";
					throw new AsicContainerException(entry);
				}

				// Entries recorded while loading, such as a missing signed document, fail
				// validation even when a valid signature exists.
				if (entries.size() > 0) {
					String messages = Joiner.on("\r\n").join(entries);
					throw new AsicContainerException(messages);
				}
			}
		} else {
			String entry = "ASiC does not have valid mimetype nor valid extension";
			throw new AsicContainerException(entry);
		}
	}

	@Override
	public String toString() {
		StringBuilder info = new StringBuilder();
		info.append(MessageFormat.format("Extension: {0} IsValidExtension: {1} Mimetype: {2} IsValidMimetype: {3}",
				getExtension(), isMatchedExtension(), getMimeType(), isComplete()));
		info.append("\r\n");
		if (signedDocument != null) {
			info.append(MessageFormat.format("Signed document: {0} Mimetype: {1} ", signedDocument.getName(),
					signedDocument.getMimeType()));
			info.append("\r\n");
		}

		info.append("Sigantures count: " + getSignatures().size());
		info.append("\r\n");
		// Qualified is printed as HasValidExtension and long-term as HasValidContent.
		for (AsicSignatureInfo signature : getSignatures()) {
			info.append(MessageFormat.format("Type: {0} Path: {1} HasValidExtension: {2} HasValidContent: {3}",
					signature.getSignatureType(), signature.getFileName(), signature.isQualified(),
					signature.isLongTerm()));
		}

		info.append("\r\n");

		return info.toString();
	}
}
