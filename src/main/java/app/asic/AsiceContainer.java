/*
 * Parses an ASiC-E zip archive into an AsiceContainer and can rebuild its OpenDocument manifest.
 * loadAsice reads the entries once. The mimetype entry sets the mime type and completeness. Other
 * XML files under META-INF are split into one XAdES record per ds:Signature, and the URIs and mime
 * types of their references are collected. Every remaining entry is held as a candidate document.
 * A second pass puts each candidate either into the referenced-document map or into the plain
 * list, and buildManifest lists only the map.
 */
package app.asic;

import com.brisarex.crypto.signcontainers.asic.AsicContainerSource;
import com.brisarex.crypto.signcontainers.asic.AsicSignatureInfo;
import com.brisarex.model.document.DocumentInfo;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.zip.ZipContainer;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.text.StrBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AsiceContainer extends AsicContainerBase {
	private final static Logger logger = LoggerFactory.getLogger(AsiceContainer.class);

	/**
	 * A missing manifest and a lack of referenced documents are recorded with addEntry rather than
	 * thrown. Unreadable zips, malformed signature XML and unsupported META-INF extensions abort
	 * the load with runtime exceptions.
	 */
	public static AsiceContainer loadAsice(String fileName, byte[] fileContent) {
		AsiceContainer asice = new AsiceContainer();

		asice.checkExtension(fileName, "asice", "sce");

		ZipContainer zipContainer;
		try {
			zipContainer = ZipContainer.loadArchive(fileContent);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		// Collects decoded reference URIs from every signature with their mime types; a later
		// signature overwrites an earlier one for the same URI.
		Map<String, String> referenceMimeTypes = new HashMap<String, String>();
		boolean hasManifest = false;
		List<SignedDocument> tmpDocuments = new LinkedList<SignedDocument>();

		asice.setContainerName(zipContainer.getZipComment().or(""));

		for (ZipContainer.ArchiveFile archiveFile : zipContainer.getZipEntries()) {
			String path = archiveFile.path;
			byte[] content = archiveFile.data;

			// opendocument mimetype
			if (path.toLowerCase().equals("mimetype")) {
				// The completeness check is an exact match after lowercasing, so the entry must
				// hold exactly the ASiC-E media type.
				asice.setMimeType(new String(content));

				if (asice.getMimeType().toLowerCase().equals("application/vnd.etsi.asic-e+zip")) {
					asice.setComplete(true);
				}
			} else if (path.toLowerCase().contains("meta-inf")) {
				// Container, manifest and metadata files are not treated as signatures; only the
				// manifest's presence is remembered for the check after the loop.
				if (path.toLowerCase().contains("container.xml")) {
					logger.info("ASiCe contains file container.xml");
					continue;
				} else
					if (path.toLowerCase().contains("manifest.xml")) {
						logger.info("ASiCe contains file manifest.xml");
						hasManifest = true;
						continue;
					} else if (path.toLowerCase().contains("metadata.xml")) {
						logger.info("ASiCe contains file metadata.xml");
						continue;
					}

				String extension = FilenameUtils.getExtension(path).trim();
				switch (extension.toLowerCase()) {
					// Entries with no extension, such as the META-INF/ directory entry itself, are
					// skipped.
					case "":
						continue;

					case "xml":
						try {
							Document root = XmlUtil.loadDocument(content);
							List<Node> xadesSignatures = XmlUtil
									.nodeListToList(root.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature"));

							// Each signature is written out on its own: the document is cleared
							// and the signature is re-attached under the root element before
							// serializing, so every record holds one signature while sharing the
							// file path.
							for (int i1 = 0; i1 < xadesSignatures.size(); i1++) {
								Element signature = (Element) xadesSignatures.get(i1);

								XmlUtil.removeAllChildren(root);
								root.getDocumentElement().appendChild(signature);

								Map<String, String> mimeTypes = getReferenceMimeTypes(signature);
								referenceMimeTypes.putAll(mimeTypes);

								byte[] contentData = XmlTransformer.convertToByteArray(root.getDocumentElement());
								asice.addSignature(
										new AsicSignatureInfo(contentData, path, AsicSignatureInfo.AsicSignatureTypeEnum.XAdES, true, true));
							}
						} catch (IOException | ParserConfigurationException | TransformerException | SAXException e) {
							logger.error("ASiCe - XAdES signature has invalid structure.", e);
							// Throwables.propagate wraps these checked exceptions in a
							// RuntimeException, so one malformed signature file aborts the whole
							// load.
							throw Throwables.propagate(e);
						}

						break;

					case "p7s":
						throw new UnsupportedOperationException("Extension " + extension + " is not supported for XAdES ASiCe");

					default:
						throw new UnsupportedOperationException("Extension " + extension + " is not supported inside ASiCe META-INF");
				}
			} else {
				// The mime type is guessed from the path here; a reference's mime type may replace
				// it in the second pass.
				tmpDocuments.add(new SignedDocument(path, content, Mimetypes.resolveMimetype(path)));
			}
		}

		// Create documents
		for (SignedDocument document : tmpDocuments) {
			// This pass runs after all entries are read because a signature file may come after
			// the document it references in the archive. A match is tried first on the raw archive
			// path, then on the name that decodeUri returns.
			try {
				String path = document.getName();
				String originalDocumentName = asice.decodeUri(document);

				String documentName = null;

				if (referenceMimeTypes.containsKey(path)) {
					documentName = path;
				} else if (referenceMimeTypes.containsKey(originalDocumentName) && originalDocumentName != null) {
					documentName = originalDocumentName;
				}

				if (documentName != null) {
					String mimeType = referenceMimeTypes.get(documentName);

					// application/unknown means the reference had no matching DataObjectFormat, so
					// the path-based mime type is kept.
					if (!"application/unknown".equals(mimeType)) {
						document.setMimeType(mimeType);
					}

					// The map key is whichever name matched; unreferenced documents go to the
					// plain list and are left out of the rebuilt manifest.
					asice.getDocuments3().put(documentName, document);
				} else {
					asice.getDocuments().add(document);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		if (!hasManifest) {
			asice.addEntry("Nenašiel sa manifest v META-INF");
		}

		if (asice.getDocuments3().isEmpty()) {
			String entry = "Couldn't find any signed document";
			logger.warn(entry);
			asice.addEntry(entry);
		}

		return asice;
	}

	/**
	 * Returns URI and MIME type of reference in XML signature
	 *
	 * @param xmlSignature
	 *            - XML signature element
	 * @return {@code HashMap} <URI, MIME Type>
	 */
	private static Map<String, String> getReferenceMimeTypes(Element xmlSignature) throws DOMException, UnsupportedEncodingException {
		Map<String, String> referenceMimeTypes = new HashMap<String, String>();
		NodeList xmldsigReferences = xmlSignature.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Reference");
		NodeList xaidesDataObjectFormats = xmlSignature.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DataObjectFormat");

		for (int i = 0; i < xmldsigReferences.getLength(); i++) {
			Node xmldsigReference = xmldsigReferences.item(i);
			String uri = XmlUtil.getAttributeValue(xmldsigReference, "URI");
			// URLDecoder resolves percent escapes and turns '+' into a space, e.g. my%20doc.pdf
			// becomes my doc.pdf, so the keys compare against decoded file names.
			uri = URLDecoder.decode(uri, "UTF-8");
			String mimeType = findMimeType(xaidesDataObjectFormats, xmldsigReference);
			referenceMimeTypes.put(uri, mimeType);
		}

		return referenceMimeTypes;
	}

	/**
	 * Links a Reference to its DataObjectFormat through the Reference's Id. Every '#' is removed
	 * from ObjectReference, so #ref-1 matches Id ref-1, and the text of the MimeType child is
	 * returned. No formats, no match, or any exception while reading yields application/unknown.
	 */
	private static String findMimeType(NodeList xaidesDataObjectFormats, Node xmldsigReference) {
		try {
			if (xaidesDataObjectFormats.getLength() == 0) {
				return "application/unknown";
			}

			String id = XmlUtil.getAttributeValue(xmldsigReference, "Id");

			for (int i = 0; i < xaidesDataObjectFormats.getLength(); i++) {
				Element xaidesDataObjectFormat = (Element) xaidesDataObjectFormats.item(i);
				String objectReference = XmlUtil.getAttributeValue(xaidesDataObjectFormat, "ObjectReference").replace("#", "");

				if (objectReference.equals(id)) {
					return XmlUtil
							.getFirstElement(xaidesDataObjectFormat, "MimeType", "http://uri.etsi.org/01903/v1.3.2#")
							.getTextContent();
				}
			}
		} catch (Exception e) {
			logger.error(e.toString(), e);
			return "application/unknown";
		}

		return "application/unknown";
	}

	@Override
	protected List<DocumentInfo> getManifestDocuments() {
		return Arrays.asList(new DocumentInfo[] { buildManifest() });
	}

	/**
	 * Writes manifest version 1.2 with a root entry for the ASiC-E media type and one file-entry
	 * per referenced document; names and mime types are XML-escaped so characters such as & or
	 * quotes keep the markup well formed.
	 */
	private DocumentInfo buildManifest() {

		String version = "1.2";

		StrBuilder manifest = new StrBuilder();
		manifest.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		manifest.append(String.format(
				"<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"%s\">", version));
		manifest.append("<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.etsi.asic-e+zip\"/>");

		for (SignedDocument document : getDocuments3().values()) {
			manifest.append(String.format("<manifest:file-entry manifest:full-path=\"%s\" manifest:media-type=\"%s\"/>",
					StringEscapeUtils.escapeXml(document.getName()), StringEscapeUtils.escapeXml(document.getMimeType())));
		}

		manifest.append("</manifest:manifest>");

		try {
			// Encoded as UTF-8 to match the XML declaration; UTF-8 is always supported in Java, so
			// the catch only satisfies the checked signature.
			return new DocumentInfo(AsicContainerSource.manifestPath, manifest.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw Throwables.propagate(e);
		}
	}
}
