/*
 * Works out an XSLT stylesheet's output method. A method named on an xsl:output element wins.
 * Otherwise the first literal result element decides between the html and xml defaults.
 */
package com.brisarex.qsign.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for XSLT stylesheets.
 */
public final class XsltUtils {

    private static final String XSLT_NS = "http://www.w3.org/1999/XSL/Transform";

    private XsltUtils() {
    }

    /**
     * Vrati vystupnu metodu transformacie (xml, html, text, ...) podla elementu xsl:output.
     * Bez nej plati pravidlo XSLT: "html", ak je korenovy vystupny element html bez namespace, inak "xml".
     */
    public static String getXsltOutputMethod(byte[] xslt) {
        Document stylesheet = XmlUtil.tryLoadDocument(xslt);
        if (stylesheet == null) {
            throw new IllegalArgumentException("XSLT transformacia nie je platny XML dokument.");
        }

        // Stays null when no xsl:output names a method. An absent attribute reads as an empty
        // string and is skipped. Later elements overwrite earlier ones, so outputs with text then
        // html give html.
        String method = null;
        NodeList outputs = stylesheet.getElementsByTagNameNS(XSLT_NS, "output");
        for (int i = 0; i < outputs.getLength(); i++) {
            String value = ((Element) outputs.item(i)).getAttribute("method").trim();
            if (!value.isEmpty()) {
                method = value;
            }
        }
        if (method != null) {
            return method;
        }

        Element root = stylesheet.getDocumentElement();
        // A root outside the XSLT namespace is itself the literal result element of a simplified
        // stylesheet. A regular xsl:stylesheet root is searched below.
        Element literal = XSLT_NS.equals(root.getNamespaceURI()) ? firstLiteralResultElement(root) : root;
        if (literal != null && literal.getNamespaceURI() == null && "html".equalsIgnoreCase(literal.getLocalName())) {
            return "html";
        }
        return "xml";
    }

    /**
     * Depth-first in document order: it steps into XSLT elements such as xsl:template and returns
     * the first element outside that namespace, e.g. html inside a template, or null if there is
     * none.
     */
    private static Element firstLiteralResultElement(Element element) {
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (!XSLT_NS.equals(child.getNamespaceURI())) {
                return (Element) child;
            }
            Element found = firstLiteralResultElement((Element) child);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
