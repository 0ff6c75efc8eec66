/*
 * Renders form or signed documents as PDF and finds the XSLT presentation stylesheet that such
 * rendering needs. findFormSchema reads the schema from a data container, either as an embedded
 * stylesheet or as a referenced schema URL, and otherwise takes the stylesheet reference from a
 * XAdES container. It then looks that reference up among the stylesheets stored by the signer,
 * downloading the form once and looking again when nothing is stored. convertDocument picks a
 * converter by source format and falls back to plain-text conversion when a needed stylesheet
 * cannot be found.
 */
package com.brisarex.qsign.app.utils;

import com.brisarex.documentconversion.ConverterFactory;
import com.brisarex.documentconversion.PlainTextConverter;
import com.brisarex.documentconversion.UnsupportedPdfConversionException;
import com.brisarex.documentconversion.XsltNotFoundException;
import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkContainer;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import text.TextDetector;
import app.document.InMemoryDocument;
import app.document.UrlDocument;
import app.document2.Document2;
import app.settings.forms.FormArchiveItem;
import app.resources.application.StringRegistry;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.icepdf.core.pobjects.Document;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.xml.sax.SAXParseException;

public class FormConverter {

    private static final XLogger LOG = XLoggerFactory.getXLogger(FormConverter.class);

    static {
        // Logs the ICEpdf library version once, when the class is first loaded.
        LOG.info("icepdf.version = " + Document.getLibraryVersion());
    }

    public static Document2 convertDocument(Document2 doc, Optional<byte[]> xsltContent) throws IOException, TransformerConfigurationException, TransformerException,
            Exception {
        // The document's extension field holds a mimetype here; an empty string is treated the
        // same as absent.
        Optional<String> sourceMimetype = Optional.fromNullable(Strings.emptyToNull(doc.getExtension()));

        String sourceExtension = null;
        // A known mimetype is mapped to an extension with any dots stripped; an absent or unknown
        // mimetype makes the extension come from the document title's file name instead.
        if (sourceMimetype.isPresent() && !"application/unknown".equals(sourceMimetype.get())) {
            sourceExtension = Mimetypes.mimetypeToExt(doc.getExtension()).replace(".", "");
        } else {
            sourceExtension = QFileNames.getExtension(doc.getTitle());
        }

        try {
            // A new converter is built per call, with an absent stylesheet passed as null; the
            // result keeps the source title and is labelled application/pdf.
            return new InMemoryDocument(doc.getTitle(),
                    new ConverterFactory().setXslt(xsltContent.orNull()).forFormat(sourceExtension).convert(doc.getBytes()), "application/pdf");
        } catch (XsltNotFoundException e) {
            LOG.error(e.getMessage(), e);
            return new InMemoryDocument(doc.getTitle(), new PlainTextConverter().convert(doc.getBytes()), "application/pdf");
        } catch (UnsupportedPdfConversionException e) {
            throw new QSignUserException("Formát dokumentu nie je podporovaný pre zobrazenie.");
        }
    }

    public static Optional<byte[]> findFormSchema(byte[] content) {
        if (TextDetector.isDataContainer(content)) {
            TextDetector td = TextDetector.parse(content);
            if (td.hasEmbeddedXslt()) {
                return Optional.fromNullable(td.embeddedXslt());
            } else if (td.hasReferencedSchema()) {
                String contentUrl = td.getDataContainer().getUsedSchemasReferenced().getUsedPresentationSchemaReference().getValue();
                return resolveSchema(td.getData(), contentUrl);
            } else {
                // A data container with neither an embedded nor a referenced schema is rejected.
                throw new UnsupportedOperationException("Schema should be embedded or referenced!");
            }
        } else {
            // For content that is not a data container, the reference is the stylesheet read from
            // the XAdES container; malformed XML there raises a user exception.
            return resolveSchema(content, extractSignedContent(content));
        }
    }

    /**
     * Looks up the stored stylesheet; when none is stored yet, downloads the form first and tries again.
     */
    private static Optional<byte[]> resolveSchema(byte[] b, String contentUrl) {
        // This first lookup sits outside the try, so its failures propagate, while failures in the
        // download and second lookup are logged and give absent.
        Optional<byte[]> xslt = loadXslt(contentUrl);
        if (xslt.isPresent()) {
            return xslt;
        } else {
            try {
                downloadForm(b);
                xslt = loadXslt(contentUrl);
                // The second lookup can still be absent when the downloaded form brings no
                // matching stylesheet.
                return xslt;
            } catch (Exception e) {
                LOG.warn(e.getMessage(), e);
                return Optional.absent();
            }
        }
    }

    /**
     * Fetches the form from the download URI read out of the signature XML and saves it as a form
     * archive item; resolveSchema calls this before looking the stylesheet up a second time. A
     * malformed URL is logged and rethrown wrapped in a RuntimeException.
     */
    public static void downloadForm(byte[] signature) throws RuntimeException {
        try {
            String url = XmlUtil.getFormDownloadURI(signature);
            UrlDocument doc = new UrlDocument(new URL(url));
            FormArchiveItem f = new FormArchiveItem();
            f.setDocument(doc);
            f.save();
        } catch (MalformedURLException e) {
            LOG.catching(e);
            throw new RuntimeException(e);
        }
    }

    private static Optional<byte[]> loadXslt(String contentUrl) {
        try {
            // Checked exceptions from the signer lookup are rethrown unchecked through
            // Throwables.propagate.
            Xslt xslt = pickXslt(ApplicationContext.signerHolder.getSigner().findXslts(contentUrl));
            // No matching entry, or an entry whose value is null, gives absent.
            return xslt != null ? Optional.fromNullable(xslt.getValue()) : Optional.<byte[]> absent();
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
    }

    /**
     * Prefers the HTML transformation, otherwise takes the first one.
     */
    private static Xslt pickXslt(List<Xslt> xslts) {
        // A null or empty list gives null, which loadXslt turns into absent.
        if (xslts == null || xslts.isEmpty()) {
            return null;
        }
        for (Xslt x : xslts) {
            if ("HTML".equals(x.getTransformType())) {
                return x;
            }
        }
        // With transform types TEXT then HTML the second entry is returned; with TEXT then PDF, no
        // HTML entry exists, so the first is returned.
        return xslts.get(0);
    }

    /**
     * Returns the stylesheet reference of a XAdES container; XML parse errors become a user
     * exception with the invalid-XML message, and any other error is rethrown unchecked.
     */
    public static String extractSignedContent(byte[] signature) {
        try {
            return new XadesSkContainer(signature).getStylesheet();
        } catch (SAXParseException e) {
            LOG.error(e.getMessage(), e);
            throw new QSignUserException(StringRegistry.error.invalidXmlDocument());
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            throw Throwables.propagate(e);
        }
    }

}
