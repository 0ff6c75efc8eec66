/*
 * Checks PDF bytes for features that conflict with PDF/A and reads the PDF/A identification from
 * the XMP metadata, collecting the results in a PdfAReport. analyzeDocument opens a PdfReader,
 * creates the report in the shared field, runs the catalog probes, then walks every page's
 * XObjects and finally parses the metadata. The page and metadata helpers write straight into that
 * field, so they only work after analyzeDocument has created it. The public static helpers
 * (hasPdfaMetadata, hasSignatures, hasSignatureSubfilter, isPdf) take their own input and need no
 * instance state; PdfAConverter uses them to decide whether to convert.
 */
package pdfa;

import app.settings.SettingsDirProvider;
import com.brisarex.PdfVersions;
import com.brisarex.common.GlobalSettings;
import com.brisarex.document.DocumentValidator;
import com.brisarex.document.ValidationResult;
import com.brisarex.qsign.xml.XmlUtil;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.itextpdf.text.exceptions.InvalidPdfException;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfObject;
import com.itextpdf.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import platform.PlatformFactory;
import resources.ApplicationResources;

public class PdfAChecker extends DocumentValidator {

    private static final Logger log = LoggerFactory.getLogger(PdfAChecker.class);

    /**
     * Report of the call in progress; it is created at the start of analyzeDocument and filled in
     * by checkResources, checkXObject and checkMetadata, which read and write it directly.
     */
    private PdfAReport report;

    /**
     * Leading bytes that isPdf passes to the inherited hasPrefix together with the content.
     */
    private static final byte[] PDF_HEADER = {0x25, 0x50, 0x44, 0x46, 0x2d};

    public PdfAChecker() {
    }

    /**
     * Returns a filled report for readable input; for unreadable input it returns a report
     * carrying only an error message, which then also makes isValid false.
     */
    public PdfAReport analyzeDocument(byte[] content) {
        PdfReader reader = null;
        try {
            reader = new PdfReader(content);
            // Must be created before any probe, because every helper below dereferences the report
            // field.
            report = new PdfAReport(true);

            report.setVersion(1);

            // check version
            report.setRevision(PdfVersions.getPdfMajorVersion(reader));

            // The OpenAction probe feeds strictMetadata, which getMessage does not print; the
            // additional-actions probe feeds unsafeObjects, which it does.
            report.setStrictMetadata(hasOpenAction(reader));
            report.setUnsafeObjects(hasAdditionalActions(reader));

            report.setReferencedFiles(hasTransparency(reader));

            // JavaScript presence is stored as formXObjects and embedded files as formSubtypes;
            // getMessage prints both of these flags.
            report.setFormXObjects(hasJavaScript(reader));
            report.setFormSubtypes(hasEmbeddedFiles(reader));

            checkPages(reader);

            // Stays last because checkMetadata closes the reader once it has copied the metadata
            // bytes.
            checkMetadata(reader);

            return report;
        } catch (InvalidPdfException e) {
            log.error("Invalid PDF", e);
            // In server mode the rejected bytes are saved to the settings directory under a
            // millisecond-timestamp name, e.g. invalid_pdf_1700000000000.pdf.
            if (GlobalSettings.codeVersion == GlobalSettings.CodeVersionEnum.SERVER){
                try{
                    SettingsDirProvider applicationServer = PlatformFactory.createApplicationServer();
                    String file = applicationServer.getSettingsDir() + "/invalid_pdf_" + new Date().getTime() + ".pdf";
                    FileUtils.writeByteArrayToFile(new File(file), content);
                    log.info("Invalid file writen to: " + file);
                } catch (Throwable t){
                    log.error("Error by log", t);
                    log.error(new String(content));
                }
            }


            log.error(e.getMessage(), e);
            // Neither a PDF nor readable; the message is the localized invalid-PDF text followed
            // by a space and the exception message.
            return new PdfAReport(
                    false,
                    false,
                    ApplicationResources.settings.documentProcessing.invalidPdf() + " " + e.getMessage());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
            return new PdfAReport(
                    false,
                    false,
                    ApplicationResources.settings.documentProcessing.invalidPdf() + " " + e.getMessage());
        } finally {
            // reader stays null when the PdfReader constructor threw, so only an opened reader is
            // closed here.
            if (reader != null)
                reader.close();
        }
    }

    private boolean hasTransparency(PdfReader reader) {
        return false;
    }


    private boolean hasOpenAction(PdfReader reader) {
        // True when the document catalog has an OpenAction entry, whatever its value.
        return reader.getCatalog().contains(PdfName.OPENACTION);
    }

    private boolean hasJavaScript(PdfReader reader) throws IOException {
        // Non-null when the reader finds document-level JavaScript.
        return reader.getJavaScript() != null;
    }

    private boolean hasAdditionalActions(PdfReader reader) {
        // True when the catalog has an AA (additional actions) entry.
        return !(reader.getCatalog().get(PdfName.AA) == null);
    }

    private void checkPages(PdfReader reader) {
        int pages = reader.getNumberOfPages();
        // Page numbers in PdfReader start at 1, so index i maps to page i + 1; with 3 pages the
        // calls are getPageN(1), (2) and (3).
        for (int i = 0; i < pages; i++) {
            checkResources(reader.getPageN(i + 1));
        }
    }

    /**
     * Sets hidden if the page dictionary has an F key, then checks each XObject in the page's
     * resources; a page without an XObject dictionary is skipped after the F test.
     */
    private void checkResources(PdfDictionary pageDictionary) {

        // Flags only change from false to true, so once a document is marked hidden the key lookup
        // is skipped for later pages.
        if (!report.isHidden())
            if (pageDictionary.contains(PdfName.F))
                report.setHidden(true);

        PdfDictionary resources = (PdfDictionary) PdfReader
                .getPdfObject(pageDictionary.get(PdfName.RESOURCES));
        final PdfDictionary xObjects = (PdfDictionary) PdfReader
                .getPdfObject(resources.get(PdfName.XOBJECT));

        if (xObjects == null) return;

        // Keeps only XObject entries that are indirect references, resolves them, and keeps those
        // that resolve to dictionaries; entries stored directly in the dictionary are not checked.
        for (PdfDictionary xObject : FluentIterable.from(xObjects.getKeys())
                .transform(new Function<PdfName, PdfObject>() {
                    @Override
                    public PdfObject apply(PdfName input) {
                        return xObjects.get(input);
                    }
                })
                .filter(new Predicate<PdfObject>() {
                    @Override
                    public boolean apply(PdfObject input) {
                        return input.isIndirect();
                    }
                })
                .transform(new Function<PdfObject, PdfObject>() {
                    @Override
                    public PdfObject apply(PdfObject input) {
                        return PdfReader.getPdfObject(input);
                    }
                })
                .filter(new Predicate<PdfObject>() {
                    @Override
                    public boolean apply(PdfObject input) {
                        return input instanceof PdfDictionary;
                    }
                })
                .transform(new Function<PdfObject, PdfDictionary>() {
                    @Override
                    public PdfDictionary apply(PdfObject input) {
                        return (PdfDictionary) input;
                    }
                })
                .toList()) {

            checkXObject(xObject);
        }
    }

    /**
     * Sets report flags from the XObject's keys: F sets hidden for any subtype, Alternate and OPI
     * matter for images, and OPI and Ref matter for forms.
     */
    private void checkXObject(PdfDictionary xObject) {

        if (!report.isHidden())
            if (xObject.contains(PdfName.F))
                report.setHidden(true);

        PdfName subtype = (PdfName) PdfReader.getPdfObject(xObject.get(PdfName.SUBTYPE));

        // The subtype is compared by reference with the PdfName constants, so only XObjects whose
        // resolved Subtype is that same instance take these branches.
        if (subtype == PdfName.IMAGE) {

            if (!report.isAlternateImage())
                if (xObject.contains(PdfName.ALTERNATE))
                    report.setAlternateImage(true);
            if (!report.isOpi()) {
                if (xObject.contains(new PdfName("OPI"))) {
                    report.setOpi(true);
                }
            }
        }
        if (subtype == PdfName.FORM) {
            if (!report.isXmlMetadata()) {
                // the Subtype2 entry is read but not evaluated
                PdfName xmlMetadata = (PdfName) PdfReader.getPdfObject(xObject.get(new PdfName("Subtype2")));
            }
            if (!report.isOpi() && xObject.contains(new PdfName("OPI")))
                report.setOpi(true);

            // Ref is looked up by a name built here, since this code takes no constant for it from
            // PdfName.
            if (!report.isReference())
                if (xObject.contains(new PdfName("Ref")))
                    report.setReference(true);
        }
    }

    private boolean hasEmbeddedFiles(PdfReader reader) {
        // True only when the catalog has a Names dictionary that contains an EmbeddedFiles entry;
        // both are resolved first in case they are indirect.
        PdfDictionary catalog = reader.getCatalog();

        PdfDictionary names = (PdfDictionary) PdfReader.getPdfObject(catalog.get(PdfName.NAMES));
        if (names == null)
            return false;

        PdfDictionary files = (PdfDictionary) PdfReader.getPdfObject(names.get(PdfName.EMBEDDEDFILES));
        return files != null;
    }

    /**
     * Reads the PDF/A part and conformance from the XMP packet and sets validated when a
     * Description declares the PDF/A identification namespace. No metadata, or no rdf:Description
     * elements, means validated is false. A parse error is only logged, so the report keeps the
     * values it had before.
     */
    private void checkMetadata(PdfReader reader) {
        try {
            byte[] metadata = reader.getMetadata();

            if (metadata == null) {
                report.setValidated(false);
                return;
            }

            ByteArrayOutputStream rawXMPMetadata = new ByteArrayOutputStream();

            try {
                rawXMPMetadata.write(metadata, 0, metadata.length);
                rawXMPMetadata.flush();
                rawXMPMetadata.close();
                reader.close();
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
                report.setValidated(false);
                return;
            }

            // NUL characters are removed before parsing, after the bytes are decoded as UTF-8; the
            // cleaned text is encoded back to UTF-8 for the parser.
            String privateXMPMetadata = stripNulls(rawXMPMetadata.toByteArray());

            Element rdf = XmlUtil.loadDocument(privateXMPMetadata.getBytes("UTF-8"))
                    .getDocumentElement();
            NodeList descriptions = rdf
                    .getElementsByTagNameNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                            "Description");

            if (descriptions.getLength() == 0) {
                report.setValidated(false);
                return;
            }

            // An empty string means "not found yet"; the loop over descriptions stops as soon as
            // both values are filled.
            String part = "";
            String conformance = "";
            boolean isProper = false;

            for (int i = 0; i < descriptions.getLength(); i++) {
                if ((StringUtils.isEmpty(part) || StringUtils.isEmpty(conformance))) {
                    Node description = descriptions.item(i);
                    NamedNodeMap attributes = description.getAttributes();
                    for (int j = 0; j < attributes.getLength(); j++) {
                        String attrValue = attributes.item(j).getNodeValue();

                        // This matches an attribute whose value is the PDF/A identification
                        // namespace URI, in practice its xmlns declaration, and not the prefix
                        // used in the document.
                        if (attrValue.equalsIgnoreCase("http://www.aiim.org/pdfa/ns/id/")) {
                            isProper = true;
                            Node attrPart = attributes
                                    .getNamedItemNS("http://www.aiim.org/pdfa/ns/id/", "part");
                            // Attribute form, e.g. pdfaid:part="2" pdfaid:conformance="B", gives
                            // part "2" and conformance "B"; the child elements below only fill
                            // values still empty, so attributes win.
                            if (attrPart != null) {
                                part = StringUtils.isEmpty(attrPart.getNodeValue()) ?
                                        attrPart.getTextContent() : attrPart.getNodeValue();
                            }

                            Node attrConformance = attributes
                                    .getNamedItemNS("http://www.aiim.org/pdfa/ns/id/", "conformance");

                            if (attrConformance != null) {
                                conformance = StringUtils.isEmpty(attrConformance.getNodeValue()) ?
                                        attrConformance.getTextContent() : attrConformance.getNodeValue();
                            }

                            // Element children have a null node value in DOM, so for an element
                            // such as pdfaid:part with text 3 the text content "3" is taken.
                            NodeList children = description.getChildNodes();
                            for (int k = 0; k < children.getLength(); k++) {

                                Node child = children.item(k);

                                // Text and comment nodes have no local name and are skipped here,
                                // which also keeps the equals calls below from failing.
                                if (child == null || child.getLocalName() == null) {
                                    continue;
                                }

                                if (StringUtils.isEmpty(part) && child.getLocalName().equals("part")) {
                                    part = StringUtils.isEmpty(child.getNodeValue()) ?
                                            child.getTextContent() : child.getNodeValue();
                                }

                                if (StringUtils.isEmpty(conformance) && child.getLocalName().equals("conformance")) {
                                    conformance = StringUtils.isEmpty(child.getNodeValue()) ?
                                            child.getTextContent() : child.getNodeValue();
                                }
                            }
                        }
                    }
                } else {
                    break;
                }
            }

            // Stored even when still empty; validated depends only on whether the namespace was
            // seen, not on whether part or conformance were found.
            report.setPdfaPart(part);
            report.setPdfaConformance(conformance);
            report.setValidated(isProper);

        } catch (IOException | ParserConfigurationException | SAXException | DOMException e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * The pattern matches runs of zero or more NUL characters, so find() succeeds even on text
     * without them (empty match), and replaceAll returns the decoded text with every NUL removed,
     * e.g. "ab\0\0c" becomes "abc".
     */
    private static String stripNulls(byte[] chars) throws UnsupportedEncodingException {
        String target = new String(chars, "UTF-8");

        Matcher matcher = Pattern.compile("[\\000]*").matcher(target);

        String result = null;

        if (matcher.find()) {   //here we got matches
            result = matcher.replaceAll("");
        }

        return result;
    }

    /**
     * Quick yes/no form of the namespace search in checkMetadata: true at the first
     * rdf:Description attribute whose value equals the namespace URI. Unlike checkMetadata, the
     * bytes are parsed as they are, without NUL removal, and any parse error gives false.
     */
    public static boolean hasPdfaMetadata(PdfReader inputReader) {
        try {
            byte[] metadata = inputReader.getMetadata();

            if (metadata == null) {
                return false;
            }

            ByteArrayOutputStream rawXMPMetadata = new ByteArrayOutputStream();

            try {
                rawXMPMetadata.write(metadata, 0, metadata.length);
                rawXMPMetadata.flush();
                rawXMPMetadata.close();
            } catch (IOException e) {
                log.warn(e.getMessage(), e);
                return false;
            }

            Element rdf = XmlUtil.loadDocument(rawXMPMetadata.toByteArray())
                    .getDocumentElement();

            NodeList descriptions = rdf
                    .getElementsByTagNameNS("http://www.w3.org/1999/02/22-rdf-syntax-ns#",
                            "Description");

            for (int i = 0; i < descriptions.getLength(); i++) {
                NamedNodeMap attributes = descriptions.item(i).getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    String attrValue = attributes.item(j).getNodeValue();
                    if (attrValue.equalsIgnoreCase("http://www.aiim.org/pdfa/ns/id/")) {
                        return true;
                    }

                }
            }
            return false;
        } catch (IOException | ParserConfigurationException | SAXException | DOMException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * True only when the AcroForm fields exist and list at least one signature name.
     */
    public static boolean hasSignatures(PdfReader inputReader) {
        AcroFields af;
        af = inputReader.getAcroFields();
        if (af == null) {
            return false;
        }

        List<String> signatures = af.getSignatureNames();
        if (signatures == null) {
            return false;
        }

        if (signatures.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * True when any signature's SubFilter name, without its leading slash, equals one of the given
     * strings exactly (case-sensitive). With no strings given, it is always false.
     */
    public static boolean hasSignatureSubfilter(PdfReader inputReader, String... subfilter) {
        AcroFields af;
        af = inputReader.getAcroFields();
        if (af == null) {
            return false;
        }

        List<String> signatures = af.getSignatureNames();
        if (signatures == null) {
            return false;
        }

        if (signatures.isEmpty()) {
            return false;
        }

        List<String> subfilters = Arrays.asList(subfilter);

        for (String signature : signatures) {
            PdfDictionary dictionary = af.getSignatureDictionary(signature);

            PdfObject o = dictionary.get(PdfName.SUBFILTER);

            String sf = o.toString();
            // PdfName prints with a leading slash, e.g. "/Foo", which becomes "Foo" before the
            // comparison.
            if (sf.startsWith("/")) sf = sf.substring(1);
            sf = sf.toString();
            if (subfilters.contains(sf)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPdf(byte[] content) {
        return hasPrefix(content, PDF_HEADER);
    }

    /**
     * DocumentValidator entry point; the returned PdfAReport is the ValidationResult.
     */
    @Override
    public ValidationResult parse(byte[] content) {
        return analyzeDocument(content);
    }


}
