/*
 * Validates a signed XML container whose root is DataEnvelope or DataSignatures in one of six
 * accepted namespaces, building on the generic XAdES validator. With at most one ds:Signature the
 * document may be rewrapped in a plain DataEnvelope and is then parsed and checked directly. With
 * more, each signature and the nodes it references are rebuilt into a standalone envelope and
 * checked by a nested instance kept in counterSignatures. While reference bytes are read,
 * verification-data elements are collected into dataNodes, which validate turns into
 * InnerDocumentData entries, and validateStructure matches the configured XSD and XSLT against the
 * digests in those entries.
 */
package com.brisarex.crypto.signcontainers.xades.validator;

import app.crypto.DigestUtils;

import com.brisarex.crypto.signcontainers.xades.exceptions.InvalidXadesFormat;
import com.brisarex.crypto.signcontainers.xades.exceptions.XadesInvalidSignatureHashException;
import com.brisarex.crypto.signcontainers.xades.xades_sk.InnerDocumentData;
import com.brisarex.document.ValidationResult;
import com.brisarex.model.document.SignedDocument;
import com.brisarex.model.verify.VerificationInfo;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.collect.ImmutableList;
import com.google.common.io.ByteStreams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XadesSkValidator extends AbstractXadesValidator {
	/**
	 * Filled by readReferenceBytes with the verification-data elements it meets;
	 * fixXmlVerificationDataId turns each one into an InnerDocumentData entry.
	 */
	private final List<Node> dataNodes = new LinkedList<>();
	/**
	 * True when the root namespace belongs to the data_signatures family.
	 */
	private boolean dataSignatures = false;
	/**
	 * UTF-8 signature value with an xmlns:xzep declaration inserted; it stays null when no "Id="
	 * is found past position 1.
	 */
	private byte[] namespacedSignatureValue;
	private static final Logger logger = LoggerFactory.getLogger(XadesSkValidator.class.getName());

	/**
	 * Public entry point; it always repacks, so the single-signature path rewraps the document
	 * before validating it.
	 */
	public XadesSkValidator(byte[] data) throws ParserConfigurationException, SAXException, Exception, InvalidXadesFormat {
		this(data, true);
	}

	private XadesSkValidator(byte[] data, boolean repack) throws ParserConfigurationException, SAXException, Exception, InvalidXadesFormat {
		super(data);

		// The first child of the parsed document must be the root element, because its local name
		// and namespace are read straight from it.
		Document loaded = XmlUtil.loadDocument(data);
		Node root = loaded.getFirstChild();
		if (!root.getLocalName().equalsIgnoreCase("DataEnvelope") && !root.getLocalName().equalsIgnoreCase("DataSignatures")) {
			throw new InvalidXadesFormat("No DataEnvelope");
		}

		this.namespace = root.getNamespaceURI();
		// Six namespaces are accepted, three versions of the xades_zep family and three of the
		// xades_zep_data_signatures family, and they are compared without regard to case.
		if (!this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0") && !this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1") && !this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0")
				&& !this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0") && !this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1")
				&& !this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v2.0")) {
			throw new InvalidXadesFormat("Invalid namespace: " + root.getNamespaceURI());
		}

		if (this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0") || this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1")
				|| this.namespace.equalsIgnoreCase("http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v2.0")) {
			this.dataSignatures = true;
		}

		// A document with a single signature is validated in place, while each signature of a
		// document with several is split out into its own envelope.
		if (!this.hasNestedSignatures()) {
			if (repack) {
				this.document = wrapInEnvelope(this.document);
			}

			this.parseAndValidate();
		} else {
			// each signature is rebuilt into its own envelope and validated separately
			NodeList signatureNodes = this.document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
			this.counterSignatures = new ArrayList<>();
			// The parent is marked valid up front, so the verdicts of the nested validators in
			// counterSignatures carry the real outcome.
			this.valid = true; // the verifier goes on with the nested signatures

			for (int i = 0; i < signatureNodes.getLength(); ++i) {
				Element signatureElement = (Element) signatureNodes.item(i);
				ArrayList<Node> referencedNodes = collectReferencedNodes(signatureElement, this.document);
				// The SignatureVersion value of the signature becomes the xzep namespace of the
				// rebuilt envelope; only the three xades_zep namespaces are searched for that
				// element.
				byte[] envelope = this.buildEnvelope(referencedNodes, signatureElement, XmlUtil.getElementValue(signatureElement, "SignatureVersion", new String[] { "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0", "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1", "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0" }));
				// Each nested envelope holds exactly one signature, so the nested validator takes
				// the single-signature branch and does not recurse any further.
				XadesSkValidator nested = new XadesSkValidator(envelope, repack);
				this.counterSignatures.add(nested);
			}
		}

	}

	// more than one ds:Signature in the document: each is validated in its own envelope
	private boolean hasNestedSignatures() {
		return this.document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").getLength() > 1;
	}

	@Override
	public void validate() throws XadesInvalidSignatureHashException, Exception {
		super.validate();
		// The verification-data entries can only be built after super.validate, because dataNodes
		// is filled while reference bytes are read; if no entry results, validate throws.
		fixXmlVerificationDataId();
	}

	/**
	 * Callers must use the returned instance, because after a hash failure it is a new validator
	 * and not this one. Only XadesInvalidSignatureHashException triggers the retry; every other
	 * exception propagates.
	 */
	public XadesSkValidator loadSigningCertificate() throws XadesInvalidSignatureHashException, Exception {
		try {
			validate();
			return this;
		} catch (XadesInvalidSignatureHashException e) {
			logger.warn("Repacked xades signature seems to be invalid. Trying verify not repacked signature. " + e.toString());
			// The retry works on the unchanged original bytes and passes repack=false, so the
			// document is not rewrapped in a plain DataEnvelope.
			XadesSkValidator validator = new XadesSkValidator(this.originalBytes, false);
			validator.validate();
			return validator;
		}
	}

	@Override
	protected void loadSignatureValue(Element element, XMLSignature signature) throws Exception {
		super.loadSignatureValue(element, signature);
		String signatureAsStr = new String(this.signatureValue, "UTF-8");
		// insert the xzep namespace declaration right before the Id attribute
		int insertAt = signatureAsStr.indexOf("Id=") - 1;
		if (insertAt > 0) {
			this.namespacedSignatureValue = (signatureAsStr.substring(0, insertAt) + String.format(" xmlns:xzep=\"%s\"", this.namespace)
					+ signatureAsStr.substring(insertAt, signatureAsStr.length())).getBytes("UTF-8");
		}
	}

	private static Document wrapInEnvelope(Document document) throws SAXException, TransformerException, ParserConfigurationException, IOException, TransformerFactoryConfigurationError, DOMException {
		// The new root declares only the ds prefix and has no namespace of its own, so the wrapped
		// copy drops the namespace of the original root.
		String emptyEnvelope = "<DataEnvelope xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\"></DataEnvelope>";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		DocumentBuilder builder = factory.newDocumentBuilder();

		ByteArrayInputStream input = new ByteArrayInputStream(emptyEnvelope.getBytes("UTF-8"));
		Throwable inputError = null;

		Document result;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			Throwable outputError = null;

			try {
				Document envelopeDocument = builder.parse(input);
				Element root = envelopeDocument.getDocumentElement();

				// importNode copies the node rather than moving it, so the child list of the
				// source stays the same length while the loop runs.
				for (int i = 0; i < document.getFirstChild().getChildNodes().getLength(); ++i) {
					root.appendChild(envelopeDocument.importNode(document.getFirstChild().getChildNodes().item(i), true));
				}

				DOMSource source = new DOMSource(root);
				StreamResult streamResult = new StreamResult(output);
				// The copy is serialized with an identity transform and parsed again, so the
				// returned document is built fresh by XmlUtil.loadDocument and not by this local
				// builder.
				TransformerFactory.newInstance().newTransformer().transform(source, streamResult);
				result = XmlUtil.loadDocument(output.toByteArray());

			} catch (Throwable e) {
				outputError = e;
				throw e;
			} finally {
				if (output != null) {
					if (outputError != null) {
						try {
							output.close();
						} catch (Throwable closeError) {
							outputError.addSuppressed(closeError);
						}
					} else {
						output.close();
					}
				}

			}
		} catch (Throwable e) {
			inputError = e;
			throw e;
		} finally {
			if (input != null) {
				if (inputError != null) {
					try {
						input.close();
					} catch (Throwable closeError) {
						inputError.addSuppressed(closeError);
					}
				} else {
					input.close();
				}
			}

		}

		return result;
	}

	@Override
	public SignatureType getSignatureType() {
		return SignatureType.XADES_SK;
	}

	private final List<InnerDocumentData> signatures = new LinkedList<>();
	protected List<Xslt> xslts = ImmutableList.of();
	protected Xsd xsd = null;
	protected Xslt matchedXslt = null;

	/**
	 * Returns the internal list itself, which only holds entries after validate has run; the list
	 * is not copied.
	 */
	public List<InnerDocumentData> validateManifestReferences() {
		return signatures;
	}

	public void fixXmlVerificationDataId() throws JAXBException, SAXException, InvalidXadesFormat, Exception {
		for (Node node : dataNodes) {
			signatures.add(new InnerDocumentData(node));
		}

		if (signatures.isEmpty()) {
			throw new InvalidXadesFormat("Cannot find data verification element");
		}
	}

	@Override
	public void validateStructure() throws Exception {
		// Whether each check runs depends on configuration: with no XSD the schema checks are
		// skipped, and with a null or empty xslts list the template search is skipped. In both
		// cases chainValid is recorded as false.
		boolean hasXsd = xsd != null;
		boolean hasXslts = xslts != null && !xslts.isEmpty();

		for (InnerDocumentData id : signatures) {
			// Only entries whose isXmlData is true are checked; all other entries get no results.
			if (id.isXmlData()) {
				SignedDocument doc = findDocument(id.getDataTarget());

				doc.setVerificationResult(new VerificationInfo(getDataName()));
				doc.getVerificationResult().setChainValid(hasXsd);
				if (hasXsd) {
					doc.getVerificationResult().setData(xsd.getValue());
					// The configured XSD counts as valid only if its digest matches the schema
					// digest recorded in the signed verification data. The content is then
					// validated against that XSD on its own, and that outcome is stored in the
					// ValidationResult.
					boolean signatureValid = DigestUtils.verify(id.getSchemaDigestValue(), id.getSchemaDigestMethod(),xsd.getValue(), id.getSchemaTransformAlgorithm());
					doc.getVerificationResult().setSignatureValid(signatureValid);

					boolean isValid = validateAgainstSchema(doc.getContent(), xsd.getValue());
					doc.setSignature(new ValidationResult(isValid, isValid));
				}

				doc.setSecondaryVerificationResult(new VerificationInfo(getSignatureName()));
				doc.getSecondaryVerificationResult().setChainValid(hasXslts);

				if (hasXslts) {
					boolean foundXslt = false;
					// Templates are tried in list order and the first digest match wins. setData
					// runs before each test, so if none match, the data left behind is that of the
					// last template tried.
					for (Xslt x : xslts) {
						doc.getSecondaryVerificationResult().setData(x.getValue());
						if (DigestUtils.verify(id.getVisualDigestValue(), id.getVisualDigestMethod(), x.getValue(), id.getVisualTransformAlgorithm())) {
							// This field is not cleared between entries or calls, so it keeps the
							// last match found.
							matchedXslt = x;
							foundXslt = true;
							break;
						}
					}

					doc.getSecondaryVerificationResult().setSignatureValid(foundXslt);
				}
			}
		}
	}

	@Override
	protected byte[] readReferenceBytes(Reference r) throws IOException, ParserConfigurationException, SAXException, TransformerException {
		InputStream stream = r.getDigestInputStream();
		// When the digest stream has already been read to the end and supports marks, it is
		// rewound so the content can be read again.
		if (stream.markSupported() && stream.available() == 0) {
			stream.reset();
		}

		byte[] data = ByteStreams.toByteArray(stream);
		if (data != null && data.length != 0) {
			// content starting with '<' is treated as XML
			if (data[0] == 60) {
				Document doc = XmlUtil.loadDocument(data);
				// A KeyInfo reference is not treated as signed content, so it yields null.
				if (doc.getDocumentElement().getLocalName().equalsIgnoreCase("KeyInfo")) {
					return null;
				} else {
					NodeList children = doc.getDocumentElement().getChildNodes();
					Node value = null;

					// Takes the first element child of the root; text and whitespace nodes have a
					// null local name and are skipped.
					for (int i = 0; i < children.getLength(); ++i) {
						Node item = children.item(i);
						if (item.getLocalName() != null) {
							value = item;
							break;
						}
					}

					if (value == null) {
						return null;
					} else if (!"XMLVerificationDataValues".equalsIgnoreCase(value.getLocalName()) && !"XMLVerificationDataReferences".equalsIgnoreCase(value.getLocalName())
							&& !"PDFVerificationData".equalsIgnoreCase(value.getLocalName()) && !"TXTVerificationData".equalsIgnoreCase(value.getLocalName())
							&& !"PNGVerificationData".equalsIgnoreCase(value.getLocalName())) {
						// Any other element is returned as its serialized bytes; the five
						// verification-data kinds are kept in dataNodes and yield null.
						return com.brisarex.qsign.xml.XmlTransformer.convertToByteArray(value, true);
					} else {
						this.dataNodes.add(value);
						return null;
					}
				}
			} else {
				// Content that does not start with '<' is returned unchanged as raw bytes.
				return data;
			}
		} else {
			return null;
		}
	}

	private static ArrayList<Node> collectReferencedNodes(Element signature, Document document) {
		ArrayList<Node> nodes = new ArrayList<>();
		// Only Manifest elements inside this signature are searched; their element children are
		// taken as references.
		NodeList manifests = signature.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Manifest");
		if (manifests.getLength() > 0) {
			for (int i = 0; i < manifests.getLength(); ++i) {
				Node manifest = manifests.item(i);
				NodeList references = manifest.getChildNodes();
				for (int j = 0; j < references.getLength(); ++j) {
					if (references.item(j).getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					Element reference = (Element) references.item(j);
					// Every '#' is removed, so a URI such as "#obj1" becomes the Id "obj1". A
					// reference whose Id is not found under the root is skipped.
					String id = reference.getAttribute("URI").replace("#", "");
					Node referenced = XmlUtil.getNodeByAttributeValue(document.getFirstChild(), "Id", id);
					if (referenced != null) {
						nodes.add(referenced);
					}
				}
			}
		} else {
			// With no manifest, every ds:Object in the whole document is taken, not only those
			// belonging to this signature.
			NodeList objects = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Object");

			for (int i = 0; i < objects.getLength(); ++i) {
				Node object = objects.item(i);
				nodes.add(object);
			}
		}

		return nodes;
	}

	public static byte[] buildEnvelope(ArrayList<Node> nodes, Node signature, String namespaceUri) throws Exception {
		StringBuilder builder = new StringBuilder();
		// The referenced nodes are written first and the signature last, each serialized with the
		// same flag, and all of it goes inside an xzep:DataEnvelope with the given namespace.
		builder.append("<xzep:DataEnvelope xmlns:xzep=");
		builder.append("\"" + namespaceUri + "\"");
		builder.append(" ");
		builder.append("xmlns:ds=\"http://www.w3.org/2000/09/xmldsig#\">");
		Iterator<Node> iterator = nodes.iterator();

		while (iterator.hasNext()) {
			Node node = iterator.next();
			builder.append(com.brisarex.qsign.xml.XmlTransformer.convertToString(node, Boolean.valueOf(true)));
		}

		builder.append(com.brisarex.qsign.xml.XmlTransformer.convertToString(signature, Boolean.valueOf(true)));
		builder.append("</xzep:DataEnvelope>");
		return builder.toString().getBytes("UTF-8");
	}

	/**
	 * Root namespace URI, checked against the accepted list in the constructor and inserted into
	 * namespacedSignatureValue.
	 */
	private final String namespace;

	public String getNamespace() {
		return namespace;
	}

	/**
	 * Returns the first entry whose isXmlData is true, or null when there is none; it is empty
	 * until validate has run.
	 */
	public InnerDocumentData getMainSignature() {
		for (InnerDocumentData signature : signatures) {
			if (signature.isXmlData()) {
				return signature;
			}
		}
		return null;
	}

	public String getSignatureName() {
		InnerDocumentData signature = getMainSignature();
		if (signature == null)
			return null;

		// The visual transform URI of the main entry names the secondary result, which holds the
		// template check.
		return signature.getVisualTransformUri();
	}

	public void setXslts(List<Xslt> xslts) {
		this.xslts = xslts;
	}

	public List<Xslt> getXslts() {
		return this.xslts;
	}

	public String getDataName() {
		InnerDocumentData signature = getMainSignature();
		if (signature == null)
			return null;

		// The schema URI of the main entry names the primary result, which holds the XSD check.
		return signature.getSchemaUri();
	}

	public void setXsd(Xsd xsd) {
		this.xsd = xsd;
	}

	public Xsd getXsd() {
		return this.xsd;
	}

	public enum InnerDocumentType {
		NOT_DETERMINED, PDFv10, PDFv11, XMLv1, XMLv2, TXTv1, PNGv1
	}

}
