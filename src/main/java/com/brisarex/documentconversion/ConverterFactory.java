/*
 * Picks a Converter for a source format name, ignoring case, and throws
 * UnsupportedPdfConversionException for any unlisted name instead of returning null. The
 * stylesheet set through the fluent setXslt reaches only ZepXmlConverter, so it must be set before
 * forFormat is called for XML formats.
 */
package com.brisarex.documentconversion;

import com.brisarex.LicenseInitializer;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ConverterFactory {
    private final static XLogger LOG = XLoggerFactory.getXLogger(ConverterFactory.class);

    static {
        // Runs once, when the class is loaded, before any converter is handed out.
        LicenseInitializer.applyLicense();
    }

    private byte[] xslt;

    public ConverterFactory setXslt(byte[] xslt) {
        this.xslt = xslt;
        return this;
    }

    public Converter forFormat(String iconFormat) {
        switch (iconFormat.toLowerCase()) {
        case "fo":
            // fo and pdf input is returned unchanged.
            return new PassThroughConverter();
        case "pdf":
            return new PassThroughConverter();
        case "xml":
        case "xzep":
        case "zepx":
            return new ZepXmlConverter(xslt);
        case "rtf":
            return new RtfConverter();
        case "docx":
            return new DocxConverter();
        case "odt":
            return new OdtConverter();
        case "txt":
        case "int":
            return new PlainTextConverter();
        case "html":
            return new HtmlToPdfConverter();
        case "tiff":
        case "tif":
        case "png":
        case "gif":
        case "jpg":
        case "jpeg":
        case "bmp":
            return new ImageConverter();
        default:
            throw new UnsupportedPdfConversionException();
        }
    }

}
