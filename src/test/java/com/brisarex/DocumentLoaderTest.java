/*
 * Runs DocumentLoader.load on three in-memory inputs and checks each result with an independent
 * tool: an RTF form, an LZW-compressed multi-page TIFF and a plain PDF carrying JavaScript. Each
 * test first shows that its input falls short of the expected archival form. It then passes the
 * input through load, using a file name whose extension selects the handling, and inspects the
 * returned content. The PDF test also steps the static GlobalSettings.codeVersion through every
 * value and restores it afterwards, so later tests see the setting they started with.
 */
package com.brisarex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.brisarex.common.GlobalSettings;
import com.brisarex.common.osutils.OsFolders;
import com.brisarex.documentconversion.ConverterFactory;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.itextpdf.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import app.rtf.RtfValidator;
import pdfa.PdfAChecker;
import pdfa.PdfAReport;

/** Documents are brought into their archival form before signing: DocumentLoader converts, then validates. */
class DocumentLoaderTest {

    @Test
    void rtfFormFieldsAreFilledInWithTheirValues() throws Exception {
        // a drop-down list with its second item chosen ("Hruška") and a text field holding "Ján"
        String rtf = "{\\rtf1\\ansi\\ansicpg1250\\deff0{\\fonttbl{\\f0 Arial;}}\\f0 {}Ovocie: {\\field{\\*\\fldinst {FORMDROPDOWN "
                + "{\\*\\formfield{\\fftype2\\ffres1{\\*\\ffname Vyber}{\\*\\ffl Jablko}{\\*\\ffl Hru\\'9aka}{\\*\\ffl Slivka}}}}}"
                + "{\\fldrslt }}\\par Meno: {\\field{\\*\\fldinst {FORMTEXT {\\*\\formfield{\\fftype0{\\*\\ffname Meno}}}}}"
                + "{\\fldrslt {J\\'e1n}}}\\par}";
        // The RTF writes its non-ASCII letters as \'xx escapes, so encoding the source string as
        // US-ASCII loses nothing.
        byte[] form = rtf.getBytes(StandardCharsets.US_ASCII);
        // The unfilled form must be rejected first, otherwise the later valid result would prove
        // nothing about load.
        assertFalse(new RtfValidator().parse(form).isValid());

        byte[] filled = DocumentLoader.load(form, "ziadost.rtf").content;

        // A valid result shows that load replaced the form fields, which the validator refused in
        // the input.
        assertTrue(new RtfValidator().parse(filled).isValid());
        // The filled RTF is rendered to PDF and read back with IcePDF, so the check sees the text
        // a viewer shows. The drop-down's \fldrslt is empty in the input, so Hruška can only come
        // from \ffres1 selecting the second \ffl entry (index 1).
        String text = pdfText(new ConverterFactory().forFormat("rtf").convert(filled));
        assertTrue(text.contains("Ovocie: Hruška") && text.contains("Meno: Ján"), text);
    }

    @Test
    void compressedTiffPagesAreWrittenAnewUncompressed() throws Exception {
        // Three RGB pages with widths 100, 101 and 102 let each output page be matched to its
        // source by width.
        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
            writer.setOutput(out);
            ImageWriteParam lzw = writer.getDefaultWriteParam();
            // ImageWriteParam accepts setCompressionType only after the mode is MODE_EXPLICIT.
            lzw.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            lzw.setCompressionType("LZW");
            // A write sequence with null stream metadata, then one writeToSequence per page,
            // produces a single multi-page TIFF.
            writer.prepareWriteSequence(null);
            for (int page = 0; page < 3; page++) {
                writer.writeToSequence(new IIOImage(new BufferedImage(100 + page, 50, BufferedImage.TYPE_INT_RGB), null, null), lzw);
            }
            writer.endWriteSequence();
        } finally {
            // The writer is disposed even when writing fails; try-with-resources has already
            // closed the output stream by then.
            writer.dispose();
        }

        byte[] converted = DocumentLoader.load(tiff.toByteArray(), "sken.tif").content;

        ImageReader reader = ImageIO.getImageReadersByFormatName("tiff").next();
        reader.setInput(ImageIO.createImageInputStream(new ByteArrayInputStream(converted)));
        // With true, getNumImages scans the whole file, so a dropped page shows up as a count
        // below 3.
        assertEquals(3, reader.getNumImages(true));
        for (int page = 0; page < 3; page++) {
            assertEquals(100 + page, reader.getWidth(page));
            // The compression tag is read from each page's metadata through the JAI TIFF plug-in,
            // and COMPRESSION_NONE on every page shows the pages were rewritten rather than
            // copied.
            assertEquals(BaselineTIFFTagSet.COMPRESSION_NONE, TIFFDirectory.createFromMetadata(reader.getImageMetadata(page))
                    .getTIFFField(BaselineTIFFTagSet.TAG_COMPRESSION).getAsInt(0));
        }
    }

    @Test
    void pdfBecomesPdfAThatTheCheckerAccepts() throws Exception {
        // The test is skipped rather than failed on machines without gs, because the PDF/A
        // conversion depends on it.
        Assumptions.assumeTrue(OsFolders.getInstance().isGhostscriptInstalled(), "Ghostscript (gs) is not installed");
        byte[] plain = new ConverterFactory().forFormat("txt").convert("Ťažký ľad".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream withScript = new ByteArrayOutputStream();
        // The lowagie stamper adds the script, while itext's PdfReader is used further on to read
        // the metadata.
        PdfStamper stamper = new PdfStamper(new com.lowagie.text.pdf.PdfReader(plain), withScript);
        stamper.addJavaScript("app.alert('ahoj');");
        stamper.close();
        byte[] pdf = withScript.toByteArray();
        PdfAReport before = new PdfAChecker().analyzeDocument(pdf);
        // The script leaves the input well-formed but not valid PDF/A, and it has no PDF/A
        // metadata yet, so any passing result below is owed to load.
        assertTrue(before.isWellFormed() && !before.isValid());
        assertFalse(PdfAChecker.hasPdfaMetadata(new PdfReader(pdf)));

        // codeVersion is static and shared, so it is saved here and restored in finally even when
        // an assertion fails.
        GlobalSettings.CodeVersionEnum kept = GlobalSettings.codeVersion;
        try {
            // the desktop client has Ghostscript write a file, the server reads its standard output
            for (GlobalSettings.CodeVersionEnum version : GlobalSettings.CodeVersionEnum.values()) {
                GlobalSettings.codeVersion = version;
                // Each version takes its own Ghostscript route, so the same input is loaded once
                // per value.
                byte[] pdfa = DocumentLoader.load(pdf, "zmluva.pdf").content;

                assertTrue(PdfAChecker.hasPdfaMetadata(new PdfReader(pdfa)), version.name());
                PdfAReport after = new PdfAChecker().analyzeDocument(pdfa);
                assertTrue(after.isValid(), after.getMessage());
                // Reading the text back catches a conversion that drops or replaces the accented
                // letters.
                assertTrue(pdfText(pdfa).contains("Ťažký ľad"));
                // a PDF/A document is left as it is
                assertArrayEquals(pdfa, DocumentLoader.load(pdfa, "zmluva.pdf").content);
            }
        } finally {
            GlobalSettings.codeVersion = kept;
        }
    }

    /**
     * Concatenates the text of every page in page order; dispose in finally releases the document
     * even if reading a page throws.
     */
    private static String pdfText(byte[] pdf) throws Exception {
        org.icepdf.core.pobjects.Document document = new org.icepdf.core.pobjects.Document();
        try {
            document.setByteArray(pdf, 0, pdf.length, null);
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                text.append(document.getPageText(i).toString());
            }
            return text.toString();
        } finally {
            document.dispose();
        }
    }
}
