/*
 * Loads a signed XML document, indexes its XML-DSig Signature elements by their id attribute, and
 * adds a signature time-stamp to a chosen signature. extendSignature finds or creates the
 * UnsignedProperties and UnsignedSignatureProperties containers under the signature's last
 * QualifyingProperties. It then builds the time-stamp element with the signature's
 * canonicalization algorithm, imports it into the held document and returns the whole document
 * serialized. The DOM is changed in place, so each call adds another time-stamp to the same
 * document.
 */
package xades2;

import app.xades.XadesBuilder;

import app.crypto.XmlCanonicalizer;
import com.brisarex.crypto.exceptions.UnableToExtendSignatureException;
import com.brisarex.crypto.signcontainers.xades.XadesNamespacePrefixMapper;
import com.brisarex.crypto.signcontainers.xades.exceptions.InvalidXadesFormat;
import com.brisarex.qsign.xml.XmlTransformer;
import com.brisarex.qsign.xml.XmlUtil;
import com.brisarex.qsign.xml.serialization.Serializer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.etsi.uri._01903.v1_3.ObjectFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XadesExtender {

	/**
	 * Replaced by the declared XML encoding when the document has one.
	 */
	private String encoding = "UTF-8";

	private Document document;

	/**
	 * Keyed by each signature's id attribute; a repeated id keeps the later element in document
	 * order.
	 */
	private Map<String, Element> signatureElements;
	private static ObjectFactory objectFactory = new ObjectFactory();

	public XadesExtender(byte[] xades) throws ParserConfigurationException, SAXException, InvalidXadesFormat, IOException {
		this(XmlUtil.loadDocument(xades));
	}

	/**
	 * Rejects a document with no ds:Signature element, or with a signature that lacks an id
	 * attribute, so every indexed signature can be looked up by id.
	 */
	public XadesExtender(Document doc) throws InvalidXadesFormat {
		this.document = doc;
		if (document.getXmlEncoding() != null) {
			this.encoding = document.getXmlEncoding();
		}
		NodeList signatureNodes = document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature");
		if (signatureNodes.getLength() == 0) {
			throw new InvalidXadesFormat("Document does not contain any signature");
		}
		signatureElements = new HashMap<String, Element>();
		for (int i = 0; i < signatureNodes.getLength(); i++) {
			Element signature = (Element) signatureNodes.item(i);
			String id = XmlUtil.getAttributeValue(signature, "id");
			if (id == null) {
				throw new InvalidXadesFormat("Signature does not contain Id");
			}
			signatureElements.put(id, signature);
		}
	}

	public boolean containsSignature(String signatureId) {
		return signatureElements.containsKey(signatureId);
	}

	/**
	 * Extend signature to <b>T</b> profile.
	 * 
	 * @param token
	 *            - signature time-stamp token
	 * @param signatureId
	 * @return
	 * @throws JAXBException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public byte[] extendSignature(byte[] token, String signatureId) throws JAXBException, ParserConfigurationException, SAXException, IOException, Exception {
		if (token == null) {
			throw new IllegalArgumentException("token could not be null");
		}
		if (signatureId == null) {
			throw new IllegalArgumentException("signatureId could not be null");
		}
		if (!containsSignature(signatureId)) {
			throw new UnableToExtendSignatureException(UnableToExtendSignatureException.UnableReason.NoSignature, "Signature with id: " + signatureId + " was not found.");
		}
		Element signature = signatureElements.get(signatureId);
		// Creates any missing container elements, so the document may already be changed even if a
		// later step throws.
		Node parent = getUnsignedSignatureProperties(signature);
		byte[] markup = Serializer.marshal(XadesBuilder.buildSignatureTimeStamp(token, getCanonicalizationAlgorithm(signature)), false, XadesNamespacePrefixMapper.getInstance());
		Document doc = XmlUtil.loadDocument(markup);
		// The marshalled element belongs to its own Document. importNode copies it deeply into
		// this one, since DOM refuses to append a node owned by another document.
		Node node = document.importNode(doc.getDocumentElement(), true);
		parent.appendChild(node);
		// Returns the whole document, including any other signatures, not just the extended one.
		return getDocumentBytes();
	}

	/**
	 * Returns the whole document as a byte array.
	 * 
	 * @return
	 * @throws TransformerException
	 * @throws TransformerConfigurationException
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public byte[] getDocumentBytes() throws TransformerException, TransformerConfigurationException, UnsupportedEncodingException, IOException {
		return XmlTransformer.convertToByteArray(document.getDocumentElement(), false);
	}

	/**
	 * Gets {@code <UnsignedSignatureProperties>} element. If not exists creates
	 * all parent nodes.
	 * 
	 * @param signature
	 * @return
	 * @throws InvalidXadesFormat
	 */
	private Element getUnsignedSignatureProperties(Element signature) throws InvalidXadesFormat {
		Node qualifyingProperties = null;
		// The search covers all descendants, not only direct children, and the loop below keeps
		// the last match in document order.
		NodeList propertiesList = signature.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties");
		if (propertiesList.getLength() == 0) {
			throw new InvalidXadesFormat("Signature does not contain QualifyingProperties");
		}
		// taking last QualifyingProperties
		for (int i = 0; i < propertiesList.getLength(); i++) {
			qualifyingProperties = propertiesList.item(i);
		}
		Node unsignedProperties = getOrCreateChild((Element) qualifyingProperties, "UnsignedProperties", "http://uri.etsi.org/01903/v1.3.2#");
		return getOrCreateChild((Element) unsignedProperties, "UnsignedSignatureProperties", "http://uri.etsi.org/01903/v1.3.2#");
	}

	/**
	 * Gets child node. If not exists it is created as child of param parent.
	 * 
	 * @param parent
	 * @param name
	 * @return
	 */
	private Element getOrCreateChild(Node parent, String name, String namespaceUri) {
		NodeList childs = parent.getChildNodes();
		if (childs != null) {
			for (int i = 0; i < childs.getLength(); i++) {
				String nodeName = childs.item(i).getLocalName();
				if (nodeName != null) {
					// Local name and namespace are compared ignoring case; text and other nodes
					// without a local name are skipped.
					if (nodeName.equalsIgnoreCase(name) && childs.item(i).getNamespaceURI().equalsIgnoreCase(namespaceUri))
						return (Element) childs.item(i);
				}
			}
		}
		Element element = document.createElementNS(namespaceUri, name);
		// The new element takes the prefix XadesNamespacePrefixMapper prefers for the namespace,
		// the same mapper used when the time-stamp markup is marshalled.
		element.setPrefix(XadesNamespacePrefixMapper.getInstance().getPreferredPrefix(namespaceUri, null, true));
		parent.appendChild(element);
		return element;
	}

	/**
	 * Obtains canonicalization algorithm from document.
	 * 
	 * @param signature
	 * @return
	 * @throws Exception
	 */
	private String getCanonicalizationAlgorithm(Element signature) throws Exception {
		// A missing SignedInfo is an error. A missing CanonicalizationMethod falls back to
		// XmlCanonicalizer.DEFAULT_ALGORITHM; otherwise its Algorithm attribute is returned as is.
		Element signedInfo = XmlUtil.getFirstElement(signature, "SignedInfo", "http://www.w3.org/2000/09/xmldsig#");
		if (signedInfo == null) {
			throw new Exception("Can not find SignedInfo element in signature");
		}
		Element canonicalizationElement = XmlUtil.getFirstElement(signedInfo, "CanonicalizationMethod", "http://www.w3.org/2000/09/xmldsig#");
		if (canonicalizationElement == null) {
			return XmlCanonicalizer.DEFAULT_ALGORITHM;
		}
		return XmlUtil.getAttributeValue(canonicalizationElement, "Algorithm");
	}
}
