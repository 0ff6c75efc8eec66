/*
 * Wraps form data in an eGov XML data container, either read from bytes or built around a bare
 * form, and holds it as a JAXB model. parse is the entry point. The instance methods read the form
 * data, embedded schema and transformation out of the model as standalone UTF-8 documents, or
 * write embedded or referenced schemas into it, and createDataContainer marshals the result back
 * to bytes. A single JAXB context, created on first use, is shared by all instances. Embedded and
 * referenced schemas exclude each other: writing one kind drops the other.
 */
package text;

import com.brisarex.qsign.xml.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.ObjectFactory;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedPresentationSchemaContentTypeType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedPresentationSchemaEmbeddedCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedPresentationSchemaReferenceSCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedSchemasEmbeddedCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedSchemasReferencedCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedXSDEmbeddedCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.UsedXSDReferenceSCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.XMLDataCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.XMLDataContainerCType;
import sk.gov.lorronia.def.container.xmldatacontainer_xml._1.XMLDataContentTypeType;

/**
 * XML dátový kontajner (XMLDataContainer 1.1) eGov formulára: rozpoznanie, čítanie (údaje formulára, vložená alebo
 * odkazovaná schéma a transformácia) a vytvorenie kontajnera z formulára.
 */
public class TextDetector {
    private static final XLogger LOG = XLoggerFactory.getXLogger(TextDetector.class);

    private static final String NAMESPACE = "http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.1";
    private static final String ROOT_ELEMENT = "XMLDataContainer";
    /**
     * Captures a trailing version from a namespace: a last path segment of dot-separated digits,
     * with an optional trailing slash. A namespace ending in "/1.0" gives "1.0" and one ending in
     * "/1.2.3/" gives "1.2.3". One whose last segment is not numeric gives no version.
     */
    private static final Pattern VERSION = Pattern.compile("/(\\d+(\\.\\d+)*)/?$");

    /**
     * Set and read only inside the synchronized jaxbContext method.
     */
    private static JAXBContext context;

    private final byte[] data;
    private final XMLDataContainerCType container;

    private TextDetector(byte[] data, XMLDataContainerCType container) {
        this.data = data;
        this.container = container;
    }

    /**
     * @return či sú údaje XML dátovým kontajnerom
     */
    public static boolean isDataContainer(byte[] content) {
        if (content == null) {
            return false;
        }
        // A null document counts as not a container, so this check answers false instead of
        // throwing.
        Document document = XmlUtil.tryLoadDocument(content);
        return document != null && isDataContainer(document.getDocumentElement());
    }

    /**
     * @return či sa údaje zobrazujú ako obyčajný text, t.j. nie sú XML dátovým kontajnerom s transformáciou
     */
    public static boolean isPlainText(byte[] content) {
        // Only the root element is tested, so a container that carries no transformation also
        // counts as not plain text.
        return !isDataContainer(content);
    }

    private static boolean isDataContainer(Element root) {
        // Both the local name and the namespace must match. A root with the right name in another
        // namespace, or in none, is treated as a plain form.
        return ROOT_ELEMENT.equals(root.getLocalName()) && NAMESPACE.equals(root.getNamespaceURI());
    }

    /**
     * Načíta XML dátový kontajner; iné XML (formulár) sa stane obsahom nového kontajnera bez schém.
     */
    public static TextDetector parse(byte[] content) {
        try {
            Document document = XmlUtil.loadDocument(content);
            Element root = document.getDocumentElement();
            if (isDataContainer(root)) {
                // Unmarshalling from the root element with an explicit declared type does not
                // depend on a root-element mapping for that element.
                XMLDataContainerCType container = jaxbContext().createUnmarshaller()
                        .unmarshal(root, XMLDataContainerCType.class).getValue();
                return new TextDetector(content, container);
            }

            // The whole root element becomes the only content item of XMLData, so content() later
            // gives this form back.
            List<Object> formData = new LinkedList<>();
            formData.add(root);
            String identifier = root.getNamespaceURI();
            String version = null;
            // A form without a namespace gets neither an identifier nor a version.
            if (identifier != null) {
                Matcher matcher = VERSION.matcher(identifier);
                version = matcher.find() ? matcher.group(1) : null;
            }
            // The new container holds neither embedded nor referenced schemas until one of the
            // setters adds them.
            XMLDataCType xmlData = new XMLDataCType(formData, identifier, version, XMLDataContentTypeType.APPLICATION_XML_CHARSET_UTF_8);
            return new TextDetector(content, new XMLDataContainerCType(xmlData, null, null));
        } catch (Exception e) {
            LOG.catching(e);
            throw new IllegalArgumentException("Dokument nie je platný XML formulár ani XML dátový kontajner: " + e.getMessage(), e);
        }
    }

    /**
     * @return údaje formulára, podľa ktorých sa formulár vyhľadá a stiahne
     */
    public byte[] getData() {
        // Returns the serialized form data, not the bytes given to parse, so for a parsed
        // container the result can differ from the input.
        return content();
    }

    public XMLDataContainerCType getDataContainer() {
        return container;
    }

    /**
     * @return údaje formulára (obsah elementu XMLData)
     */
    public byte[] content() {
        if (container.getXMLData() != null) {
            // The first DOM element in the content list wins and other items are skipped. A list
            // with no element at all ends in the exception below.
            for (Object item : container.getXMLData().getContent()) {
                if (item instanceof Element) {
                    return serialize((Element) item);
                }
            }
        }
        throw new IllegalStateException("XML dátový kontajner neobsahuje údaje formulára.");
    }

    public boolean hasEmbeddedXslt() {
        // True as soon as an embedded presentation schema object exists, even when its content is
        // not an element; embeddedXslt then returns null.
        return container.getUsedSchemasEmbedded() != null
                && container.getUsedSchemasEmbedded().getUsedPresentationSchemaEmbedded() != null;
    }

    /**
     * @return vložená transformácia, null ak nie je
     */
    public byte[] embeddedXslt() {
        if (!hasEmbeddedXslt() || !(container.getUsedSchemasEmbedded().getUsedPresentationSchemaEmbedded().getAny() instanceof Element)) {
            return null;
        }
        return serialize((Element) container.getUsedSchemasEmbedded().getUsedPresentationSchemaEmbedded().getAny());
    }

    /**
     * @return vložená schéma, null ak nie je
     */
    public byte[] embeddedSchema() {
        if (container.getUsedSchemasEmbedded() == null || container.getUsedSchemasEmbedded().getUsedXSDEmbedded() == null
                || !(container.getUsedSchemasEmbedded().getUsedXSDEmbedded().getAny() instanceof Element)) {
            return null;
        }
        return serialize((Element) container.getUsedSchemasEmbedded().getUsedXSDEmbedded().getAny());
    }

    /**
     * @return cieľové médium transformácie (HTML, TXT ...), null ak kontajner transformáciu neuvádza
     */
    public String outputMedia() {
        // An embedded transformation takes precedence. The referenced one is consulted only when
        // nothing is embedded.
        if (hasEmbeddedXslt()) {
            return container.getUsedSchemasEmbedded().getUsedPresentationSchemaEmbedded().getMediaDestinationTypeDescription();
        }
        if (hasReferencedSchema() && container.getUsedSchemasReferenced().getUsedPresentationSchemaReference() != null) {
            return container.getUsedSchemasReferenced().getUsedPresentationSchemaReference().getMediaDestinationTypeDescription();
        }
        return null;
    }

    /**
     * @return či kontajner odkazuje na schému a transformáciu (URI s odtlačkom)
     */
    public boolean hasReferencedSchema() {
        // True as soon as the referenced block exists, even when it holds only a schema reference
        // and no transformation.
        return container.getUsedSchemasReferenced() != null;
    }

    /**
     * Vloží transformáciu do kontajnera.
     */
    public void setTransformation(String xslt, String transformType) throws Exception {
        // The XSLT is parsed before embeddedSchemas() runs, so malformed input throws before any
        // referenced schemas are cleared.
        UsedPresentationSchemaEmbeddedCType embedded = new UsedPresentationSchemaEmbeddedCType(
                XmlUtil.loadDocument(xslt).getDocumentElement(), UsedPresentationSchemaContentTypeType.APPLICATION_XSLT_XML,
                transformType, null, null);
        embeddedSchemas().setUsedPresentationSchemaEmbedded(embedded);
    }

    /**
     * Vloží schému do kontajnera.
     */
    public void setSchema(String xsd) throws Exception {
        // Same order as for the transformation: a malformed schema throws and leaves the container
        // untouched.
        embeddedSchemas().setUsedXSDEmbedded(new UsedXSDEmbeddedCType(XmlUtil.loadDocument(xsd).getDocumentElement()));
    }

    /**
     * Uvedie v kontajneri odkaz na transformáciu s jej odtlačkom.
     */
    public void setTrustedTransformation(String uri, String transformAlgorithm, String digestMethod, byte[] digestValue,
            String transformType) {
        // setTrustedSchema and setTrustedTransformation share one referenced block, so calling
        // both keeps both references; each call clears any embedded schemas.
        referencedSchemas().setUsedPresentationSchemaReference(new UsedPresentationSchemaReferenceSCType(uri, transformAlgorithm,
                digestMethod, digestValue, UsedPresentationSchemaContentTypeType.APPLICATION_XSLT_XML, transformType, null, null));
    }

    /**
     * Uvedie v kontajneri odkaz na schému s jej odtlačkom.
     */
    public void setTrustedSchema(String uri, String transformAlgorithm, String digestMethod, byte[] digestValue) {
        referencedSchemas().setUsedXSDReference(new UsedXSDReferenceSCType(uri, transformAlgorithm, digestMethod, digestValue));
    }

    /**
     * @return XML dátový kontajner (UTF-8)
     */
    public byte[] createDataContainer() {
        try {
            Marshaller marshaller = jaxbContext().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The ObjectFactory wrapper supplies the root element name and namespace that the bare
            // container type does not carry.
            marshaller.marshal(new ObjectFactory().createXMLDataContainer(container), out);
            return out.toByteArray();
        } catch (JAXBException e) {
            throw new IllegalStateException("XML dátový kontajner sa nepodarilo vytvoriť: " + e.getMessage(), e);
        }
    }

    private UsedSchemasEmbeddedCType embeddedSchemas() {
        // Dropping the referenced block first keeps the two kinds exclusive. An existing embedded
        // block is reused, so successive calls can embed both a schema and a transformation.
        container.setUsedSchemasReferenced(null);
        if (container.getUsedSchemasEmbedded() == null) {
            container.setUsedSchemasEmbedded(new UsedSchemasEmbeddedCType());
        }
        return container.getUsedSchemasEmbedded();
    }

    private UsedSchemasReferencedCType referencedSchemas() {
        container.setUsedSchemasEmbedded(null);
        if (container.getUsedSchemasReferenced() == null) {
            container.setUsedSchemasReferenced(new UsedSchemasReferencedCType());
        }
        return container.getUsedSchemasReferenced();
    }

    /**
     * Synchronized so that concurrent first calls build only one context; every later call returns
     * the cached one.
     */
    private static synchronized JAXBContext jaxbContext() throws JAXBException {
        if (context == null) {
            context = JAXBContext.newInstance(ObjectFactory.class);
        }
        return context;
    }

    /**
     * Zapíše element ako samostatný dokument, bez deklarácií menného priestoru kontajnera, ktoré zdedil.
     */
    private static byte[] serialize(Element element) {
        try {
            Document document = XmlUtil.createDocument();
            // A deep import into a fresh document means the namespace cleanup below changes only
            // the copy, never the container's own DOM.
            Element copy = (Element) document.importNode(element, true);
            document.appendChild(copy);
            removeContainerNamespace(copy);

            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new DOMSource(document), new StreamResult(out));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("XML element sa nepodarilo zapísať: " + e.getMessage(), e);
        }
    }

    private static void removeContainerNamespace(Element element) {
        NamedNodeMap attributes = element.getAttributes();
        // Walks backwards because removing an attribute shifts the indexes of the later ones in
        // the live map.
        for (int i = attributes.getLength() - 1; i >= 0; i--) {
            Node attribute = attributes.item(i);
            // Only xmlns declarations whose value is the container namespace are removed; other
            // declarations and ordinary attributes stay.
            if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attribute.getNamespaceURI()) && NAMESPACE.equals(attribute.getNodeValue())) {
                element.removeAttributeNode((Attr) attribute);
            }
        }
        // Recurses into every descendant element, so declarations of the container namespace are
        // removed at any depth.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                removeContainerNamespace((Element) child);
            }
        }
    }
}
