/*
 * Tests ConverterFactory the way conversion to PDF is driven elsewhere: forFormat picks a
 * converter by extension and convert turns the source bytes into a PDF. pdfText reads that PDF
 * back with IcePDF as a page count line followed by the text, so one string carries both checks.
 * One test covers plain text and the refusal of an unknown extension; the other covers a single
 * PNG and a three-page TIFF.
 */
package com.brisarex.documentconversion;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.icepdf.core.pobjects.Document;
import org.junit.jupiter.api.Test;

/** Documents shown before signing are converted to PDF as FormConverter does: factory by extension, then convert. */
class ConverterFactoryTest {

    static final String SLOVAK = "Žltý kôň úpel ďábelské ódy, ťažký ľad";

    static byte[] convert(String extension, byte[] source) {
        // Every conversion in this class goes through a fresh factory with its XSLT set to null
        // before the converter is chosen.
        return new ConverterFactory().setXslt(null).forFormat(extension).convert(source);
    }

    /** The PDF's text, page after page, as the IcePDF viewer reads it; the page count first. */
    static String pdfText(byte[] pdf) throws Exception {
        Document document = new Document();
        try {
            document.setByteArray(pdf, 0, pdf.length, null);
            // Putting pages=N first lets the tests check the page count with startsWith, e.g.
            // pages=3 followed by a newline for the three-page TIFF.
            StringBuilder text = new StringBuilder("pages=" + document.getNumberOfPages() + "\n");
            for (int i = 0; i < document.getNumberOfPages(); i++) {
                text.append(document.getPageText(i).toString());
            }
            return text.toString();
        } finally {
            document.dispose();
        }
    }

    @Test
    void plainTextKeepsItsLinesAndOtherTypesAreRefused() throws Exception {
        // a byte order mark is dropped, every line is kept
        String txt = pdfText(convert("txt", ("\uFEFF" + SLOVAK + "\ndruhý riadok").getBytes(StandardCharsets.UTF_8)));
        // startsWith right after pages=1 shows that the byte order mark left nothing ahead of the
        // first line, and that both lines fit on one page.
        assertTrue(txt.startsWith("pages=1\n" + SLOVAK) && txt.contains("druhý riadok"), txt);

        // The refusal comes from forFormat itself, before any conversion is attempted.
        assertThrows(UnsupportedPdfConversionException.class, () -> new ConverterFactory().forFormat("exe"));
    }

    @Test
    void imagesBecomeOnePageEach() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);

        ByteArrayOutputStream tiff = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            // Three grayscale pages, written with no write parameters, are expected to become
            // three PDF pages.
            for (int page = 0; page < 3; page++) {
                writer.writeToSequence(new IIOImage(new BufferedImage(100 + page, 50, BufferedImage.TYPE_BYTE_GRAY), null, null), null);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }

        // One image gives one page, and the three-page TIFF gives three.
        assertTrue(pdfText(convert("png", png.toByteArray())).startsWith("pages=1\n"));
        assertTrue(pdfText(convert("tif", tiff.toByteArray())).startsWith("pages=3\n"));
    }
}
