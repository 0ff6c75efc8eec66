package com.brisarex.qsign.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: namespace-aware parsing, element and attribute look-ups.
 * Attribute names are matched exactly first, then without regard to case ("Id", "id", "ID").
 */
public final class XmlUtil {

    private static final XLogger LOG = XLoggerFactory.getXLogger(XmlUtil.class);

    /**
     * Group 1 is the text between the quotes. The lazy quantifier stops at the first closing
     * quote.
     */
    private static final Pattern HREF = Pattern.compile("href=[\"'](.*?)[\"']");

    private XmlUtil() {
    }

    /**
     * A new factory is built on every call. Namespace awareness is needed for
     * getElementsByTagNameNS and getLocalName to match parsed nodes. With external general and
     * parameter entities and the external DTD switched off, parsing never fetches content named in
     * the document. A parser that lacks one of these features throws ParserConfigurationException
     * here.
     */
    private static DocumentBuilder newBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder();
    }

    public static Document createDocument() throws ParserConfigurationException {
        return newBuilder().newDocument();
    }

    public static Document loadDocument(byte[] xml) throws ParserConfigurationException, SAXException, IOException {
        return newBuilder().parse(new ByteArrayInputStream(xml));
    }

    public static Document loadDocument(String xml) throws ParserConfigurationException, SAXException, IOException {
        return newBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /**
     * Nacita XML; ak data nie su XML, vrati null.
     */
    public static Document tryLoadDocument(byte[] xml) {
        // RuntimeException is caught too, so null input or any other parser failure gives null.
        // Callers cannot tell bad data from other errors.
        try {
            return loadDocument(xml);
        } catch (ParserConfigurationException | SAXException | IOException | RuntimeException e) {
            LOG.debug("Data nie su XML: " + e.getMessage());
            return null;
        }
    }

    /**
     * First element with the given name and namespace below the element, in document order.
     */
    public static Element getFirstElement(Element parent, String localName, String namespace) {
        // Only descendants are searched, not the parent itself. item(0) is null when there is no
        // match, and the namespace "*" matches any namespace.
        return (Element) parent.getElementsByTagNameNS(namespace, localName).item(0);
    }

    public static Element getFirtsElement(Document document, String localName, String namespace) {
        return (Element) document.getElementsByTagNameNS(namespace, localName).item(0);
    }

    /**
     * Text of the first element with the given name in the first of the namespaces that holds one, or null.
     */
    public static String getElementValue(Element parent, String localName, String[] namespaces) {
        // The array order is the priority order. A match with empty text returns "" and stops the
        // search.
        for (String namespace : namespaces) {
            Element element = getFirstElement(parent, localName, namespace);
            if (element != null) {
                return element.getTextContent();
            }
        }
        return null;
    }

    private static Node attribute(Node node, String name) {
        NamedNodeMap attributes = node.getAttributes();
        // Only elements carry attributes. Other nodes (document, text) have no map, so the answer
        // is null.
        if (attributes == null) {
            return null;
        }
        // The exact name wins, so when both "Id" and "id" exist the requested spelling is used.
        Node exact = attributes.getNamedItem(name);
        if (exact != null) {
            return exact;
        }
        // After that, the first attribute in map order whose qualified or local name matches
        // regardless of case. For example, "id" also matches "xml:id" through its local name.
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attr = attributes.item(i);
            if (name.equalsIgnoreCase(attr.getNodeName()) || name.equalsIgnoreCase(attr.getLocalName())) {
                return attr;
            }
        }
        return null;
    }

    /**
     * Value of the node's attribute, or null when the node has none of that name.
     */
    public static String getAttributeValue(Node node, String name) {
        Node attr = attribute(node, name);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * An existing attribute keeps its own spelling: asking for "Id" updates "ID". A new attribute
     * gets the exact name. The node must be an Element, otherwise the cast fails.
     */
    public static void setAttributeValue(Node node, String name, String value) {
        Node attr = attribute(node, name);
        if (attr != null) {
            attr.setNodeValue(value);
        } else {
            ((Element) node).setAttribute(name, value);
        }
    }

    /**
     * Value of the first attribute of that name on the node or below it, or null.
     */
    public static String findAttribute(Node node, String name) {
        // Depth-first in document order, checking the node itself before its children.
        String value = getAttributeValue(node, name);
        if (value != null) {
            return value;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            value = findAttribute(child, name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    /**
     * First node of the given name (element, processing instruction, ...) in the document, or null.
     */
    public static Node findNode(Node node, String name) {
        // A processing instruction's node name is its target, so "xml-stylesheet" finds that
        // instruction. Elements are compared by qualified name, prefix included.
        if (name.equals(node.getNodeName())) {
            return node;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = findNode(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The node itself or the first node below it whose attribute of that name holds the value, or null.
     */
    public static Node getNodeByAttributeValue(Node node, String attributeName, String value) {
        // value must not be null. Attribute names match as in getAttributeValue, without regard to
        // case.
        if (value.equals(getAttributeValue(node, attributeName))) {
            return node;
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            Node found = getNodeByAttributeValue(child, attributeName, value);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Element with the Id attribute of the given value: the element itself or one below it, or null.
     */
    public static Element getElementById(Element element, String id) {
        // Only elements have attributes, so a match is always an Element or null.
        return (Element) getNodeByAttributeValue(element, "Id", id);
    }

    public static List<Node> nodeListToList(NodeList nodes) {
        List<Node> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add(nodes.item(i));
        }
        return list;
    }

    /**
     * Text, comment and other non-element nodes are left out.
     */
    public static List<Element> nodeListToElements(NodeList nodes) {
        List<Element> list = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    /**
     * Odstrani vsetky uzly pod korenovym elementom dokumentu.
     */
    public static void removeAllChildren(Document document) {
        Element root = document.getDocumentElement();
        // Always removing the first child avoids index shifts in the live child list. The root
        // element itself stays.
        while (root.getFirstChild() != null) {
            root.removeChild(root.getFirstChild());
        }
    }

    /**
     * XML markup of the node (the node with its content), without an XML declaration.
     */
    public static String innerXml(Node node) {
        try {
            return XmlTransformer.convertToString(node, true);
        } catch (TransformerException e) {
            throw new IllegalStateException("Uzol sa nepodarilo zapisat ako XML.", e);
        }
    }

    /**
     * All five predefined entities are escaped, so the result fits element text and attribute
     * values in either kind of quotes. Null gives null. Example: "a<b & 'c'" gives "a&lt;b &amp;
     * &apos;c&apos;".
     */
    public static String xmlEscapeText(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Adresa, z ktorej sa da stiahnut formular podpisaneho (alebo nepodpisaneho) XML dokumentu: URI vizualizacnej
     * transformacie z VisualTransformReference (XAdES ZEP), inak odkaz xml-stylesheet, inak namespace + "/form.xslt".
     */
    public static String getFormDownloadURI(byte[] signature) {
        Document document = tryLoadDocument(signature);
        if (document == null) {
            throw new IllegalArgumentException("Dokument nie je platne XML.");
        }

        // "*" matches the element in any namespace.
        Node visualTransform = document.getElementsByTagNameNS("*", "VisualTransformReference").item(0);
        if (visualTransform != null) {
            // URI is searched on the reference element and below it.
            String uri = findAttribute(visualTransform, "URI");
            if (uri != null) {
                return uri;
            }
        }

        Node stylesheet = findNode(document, "xml-stylesheet");
        if (stylesheet != null) {
            // The value of the processing instruction is its data. For example, type="text/xsl"
            // href="form.xsl" gives "form.xsl".
            Matcher matcher = HREF.matcher(stylesheet.getNodeValue());
            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return document.getDocumentElement().getNamespaceURI() + "/form.xslt";
    }
}
