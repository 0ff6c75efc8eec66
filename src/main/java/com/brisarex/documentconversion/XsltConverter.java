/*
 * Converts a data container to PDF by applying an XSLT stylesheet and routing the transformed
 * output by its output media. A stylesheet embedded in the container takes precedence over the one
 * given to the constructor. If neither exists, XsltNotFoundException is thrown.
 */
package com.brisarex.documentconversion;

import com.brisarex.qsign.xml.XsltUtils;
import text.TextDetector;

public class XsltConverter implements Converter {

    private final byte[] xslt;

    public XsltConverter() {
        super();
        this.xslt = null;
    }

    public XsltConverter(byte[] xslt) {
        super();
        this.xslt = xslt;
    }

    @Override
    public byte[] convert(byte[] source) {
        return transform(source);
    }

    private byte[] transform(byte[] source) {
        TextDetector x = TextDetector.parse(source);
        byte[] xslt;
        String outputMedia;
        if (x.hasEmbeddedXslt()) {
            xslt = x.embeddedXslt();
            if (xslt == null) {
                throw new XsltNotFoundException();
            }
            // For an embedded stylesheet the media comes from the container; otherwise it comes
            // from the supplied stylesheet's output method.
            outputMedia = x.outputMedia().toLowerCase();
        } else {
            xslt = this.xslt;
            if (xslt == null) {
                throw new XsltNotFoundException();
            }
            outputMedia = XsltUtils.getXsltOutputMethod(this.xslt);
        }
        byte[] content = x.content();
        if (xslt != null) {
            switch (outputMedia.toLowerCase()) {
            case "html":
            case "xhtml":
                byte[] xhtml = ZepXmlConverter.applyXslt(content, xslt);
                return HtmlToPdfConverter.htmlToPdf(xhtml);
            // Text-like media are transformed and then laid out as plain-text pages.
            case "txt":
            case "text":
            case "xml":
            case "name":
                byte[] text = ZepXmlConverter.applyXslt(content, xslt);
                return new PlainTextConverter().convert(text);
            // For pdf media the transformed bytes are returned directly, with no further
            // rendering.
            case "pdf":
                return ZepXmlConverter.applyXslt(content, xslt);
            // The message quotes x.outputMedia(), the container's value, even when the media was
            // taken from the stylesheet.
            default:
                throw new RuntimeException(
                        "neplatne destination media, moze byt txt alebo html, je: " + x.outputMedia());
            }
        } else {
            return new PlainTextConverter().convert(content);
        }
    }
}
