/*
 * Maps a file name to the validator or the converter for its archival format, creating a new
 * instance on every call. Both methods take the extension through QFileNames.getExtension and
 * lowercase it, so matching ignores case. Both return null for any extension they do not list, so
 * callers must check the result before using it.
 */
package com.brisarex.document;

import app.imaging.PngConverter;
import app.imaging.PngFormatDetector;
import app.imaging.TiffConverter;
import app.imaging.TiffFormatDetector;
import app.encoding.AcceptAllValidator;
import app.encoding.Utf8Normalizer;
import app.rtf.RtfFormConverter;
import app.rtf.RtfValidator;
import odf.sanitize.OdfDocumentInspector;
import odf.sanitize.OdfDocumentProcessor;
import pdfa.PdfAChecker;
import pdfa.PdfAConverter;

import com.brisarex.qsign.qsigncommons.file.QFileNames;

public class DocumentHandlerFactory {

    /**
     * Each listed extension maps to its own checker; an unlisted one reaches default and yields
     * null.
     */
    public DocumentValidator validatorFor(String fileNameExtension) {
        switch (QFileNames.getExtension(fileNameExtension).toLowerCase()) {
        case "pdf":
            return new PdfAChecker();
        case "rtf":
            return new RtfValidator();
        case "odt":
            return new OdfDocumentInspector();
        case "png":
        case "gif":
        case "jpeg":
        case "jpg":
        case "bmp":
            // All five of these raster extensions share the PNG format detector.
            return new PngFormatDetector();
        case "tiff":
        case "tif":
            return new TiffFormatDetector();
        case "txt":
            return new AcceptAllValidator();
        case "xml":
            return new AcceptAllValidator();
        default:
            return null;
        }
    }

    public DocumentConverter converterFor(String fileNameExtension) {
        switch (QFileNames.getExtension(fileNameExtension).toLowerCase()) {
        case "pdf":
            return new PdfAConverter();
        case "rtf":
            return new RtfFormConverter();
        case "odt":
            return new OdfDocumentProcessor();
        // bmp, gif, jpg and jpeg input all go to the PNG converter.
        case "bmp":
        case "gif":
        case "jpg":
        case "jpeg":
            return new PngConverter();
        case "tiff":
        case "tif":
            return new TiffConverter();
        // Text and XML share the UTF-8 normalizer as their converter.
        case "txt":
        case "xml":
            return new Utf8Normalizer();
        default:
            return null;
        }
    }

}
