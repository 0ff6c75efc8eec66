/*
 * Serializes DOM nodes to UTF-8 bytes or to a String, and wraps raw bytes as a StreamSource. All
 * four public conversions funnel into transform, which builds a fresh identity Transformer on each
 * call, so calls share no state. The one-argument overloads keep the XML declaration.
 */
package com.brisarex.qsign.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Node;

/**
 * Serializes DOM nodes to text (UTF-8) and wraps bytes as a transform source.
 * Nodes are written as they are: no indentation, no reformatting.
 */
public final class XmlTransformer {

    private XmlTransformer() {
    }

    /**
     * Zapise uzol (aj s XML hlavickou) do UTF-8 bajtov.
     */
    public static byte[] convertToByteArray(Node node) throws TransformerException {
        return convertToByteArray(node, false);
    }

    public static byte[] convertToByteArray(Node node, boolean omitXmlDeclaration) throws TransformerException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        transform(node, new StreamResult(output), omitXmlDeclaration);
        return output.toByteArray();
    }

    public static String convertToString(Node node) throws TransformerException {
        return convertToString(node, false);
    }

    public static String convertToString(Node node, boolean omitXmlDeclaration) throws TransformerException {
        StringWriter writer = new StringWriter();
        // A Writer receives characters, so the UTF-8 setting here only changes the encoding named
        // in the declaration, not the String itself.
        transform(node, new StreamResult(writer), omitXmlDeclaration);
        return writer.toString();
    }

    public static StreamSource convertToSourceStream(byte[] xml) {
        // Nothing is parsed here; the bytes are read only when the source is consumed.
        return new StreamSource(new ByteArrayInputStream(xml));
    }

    private static void transform(Node node, Result result, boolean omitXmlDeclaration) throws TransformerException {
        // Calling newTransformer without a stylesheet yields an identity transform, which copies
        // the node unchanged to the result.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, omitXmlDeclaration ? "yes" : "no");
        transformer.transform(new DOMSource(node), result);
    }
}
