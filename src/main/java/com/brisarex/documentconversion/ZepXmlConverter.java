/*
 * Converts XML to PDF. Data containers recognised by TextDetector are handed to XsltConverter.
 * Other XML needs the constructor's stylesheet and is transformed with Xalan. The result is laid
 * out as plain text when the stylesheet's output method is text, and rendered through wkhtmltopdf
 * otherwise. The stylesheet and the input are both parsed with external entities and external DTD
 * loading turned off. Non-container input with no stylesheet throws XsltNotFoundException.
 */
package com.brisarex.documentconversion;

import com.brisarex.qsign.xml.XsltUtils;
import com.google.common.base.Optional;
import text.TextDetector;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ZepXmlConverter implements Converter {

    private final byte[] xslt;

    public ZepXmlConverter() {
        super();
        this.xslt = null;
    }

    public ZepXmlConverter(byte[] xslt) {
        super();
        this.xslt = xslt;
    }

    @Override
    public byte[] convert(byte[] source) {
        // Container detection runs first, so a container with an embedded stylesheet converts even
        // when this instance holds none.
        if (TextDetector.isDataContainer(source)) {
            return new XsltConverter(xslt).convert(source);
        }
        if (xslt != null) {
            return convertWithXslt(source, Optional.of(xslt).get());
        }
        throw new XsltNotFoundException();
    }

    private byte[] convertWithXslt(byte[] source, byte[] xslt) {
        byte[] result = convertByOutputMethod(source, xslt);
        return result;
    }

    /**
     * Any output method other than text, including html and xml, goes to the HTML renderer; e.g.
     * method "text" yields a plain-text PDF.
     */
    static byte[] convertByOutputMethod(byte[] source, byte[] xslt)
            throws TransformerFactoryConfigurationError, RuntimeException {
        byte[] result = applyXslt(source, xslt);
        String outputMethod = XsltUtils.getXsltOutputMethod(xslt);
        switch (outputMethod) {
        case "text":
            return new PlainTextConverter().convert(result);
        case "html":
            return HtmlToPdfConverter.htmlToPdf(result);
        default:
            return HtmlToPdfConverter.htmlToPdf(result);
        }
    }

    /**
     * Also called by XsltConverter. Output is collected in a StringWriter and re-encoded as UTF-8,
     * whatever encoding the stylesheet declares.
     */
    public static byte[] applyXslt(byte[] xmlBytes, byte[] xsltBytes) {
        try {
            Source stylesource = sourceWithoutExternalEntities(xsltBytes);
            Source inputsource = sourceWithoutExternalEntities(xmlBytes);
            StringWriter xsltoutput = new StringWriter();
            TransformerFactory transformerFactory = TransformerFactory
                    .newInstance("org.apache.xalan.processor.TransformerFactoryImpl", null);
            transformerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            Transformer transform = transformerFactory.newTransformer(stylesource);
            transform.transform(inputsource, new StreamResult(xsltoutput));
            xsltoutput.flush();
            return xsltoutput.toString().getBytes("UTF-8");
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e);
        } catch (TransformerException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a SAXSource whose namespace-aware reader refuses external general and parameter
     * entities and does not load external DTDs. If the parser does not recognise one of these
     * features, the SAXException is rethrown as a RuntimeException.
     */
    private static Source sourceWithoutExternalEntities(byte[] data) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            spf.setNamespaceAware(true);
            spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = spf.newSAXParser().getXMLReader();
            // The reader parses only when the transformer reads this source, so malformed XML
            // fails inside transform rather than here.
            return new SAXSource(reader, new InputSource(new ByteArrayInputStream(data)));
        } catch (ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        }
    }

}
