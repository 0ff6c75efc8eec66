/*
 * Stand-in for com.aspose.words.Document (Aspose.Words, a commercial library served by no registry).
 * Own code: a document as sections (pages with their own page setup) of text paragraphs and placed images.
 * It loads the text of DOCX (word/document.xml of the package), ODT (through odfdom) and RTF (through the
 * jRtfTree stand-in) documents, and saves as PDF through OpenPDF: the paragraphs as plain text in Helvetica
 * (Central European code page 1250), the images where they were placed. Formatting, tables and pictures of
 * loaded documents are not rendered.
 */
package com.aspose.words;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfWriter;

public class Document {

    static final class Section {
        final PageSetup pageSetup;
        /** Paragraph texts (String) and images (PlacedImage) in order. */
        final List<Object> blocks = new ArrayList<>();

        Section(PageSetup pageSetup) {
            this.pageSetup = pageSetup;
        }
    }

    static final class PlacedImage {
        final BufferedImage image;
        final double left;
        final double top;
        final double width;
        final double height;

        PlacedImage(BufferedImage image, double left, double top, double width, double height) {
            this.image = image;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    private final List<Section> sections = new ArrayList<>();

    /** A new blank document of one A4 section. */
    public Document() {
        addSection(new PageSetup());
    }

    /** Loads the text of a DOCX, ODT or RTF document, as the load options' format says. */
    public Document(InputStream stream, LoadOptions loadOptions) throws Exception {
        this();
        byte[] data = stream.readAllBytes();
        List<String> paragraphs;
        switch (loadOptions.getLoadFormat()) {
        case SaveFormat.DOCX:
            paragraphs = DocumentText.fromDocx(data);
            break;
        case SaveFormat.ODT:
            paragraphs = DocumentText.fromOdt(data);
            break;
        case SaveFormat.RTF:
            paragraphs = DocumentText.fromRtf(data);
            break;
        default:
            // Load formats other than DOCX, ODT and RTF throw in this stub; Aspose.Words also
            // reads others, such as DOC and HTML.
            throw new IllegalArgumentException("unsupported load format " + loadOptions.getLoadFormat());
        }
        lastSection().blocks.addAll(paragraphs);
    }

    Section lastSection() {
        return sections.get(sections.size() - 1);
    }

    void addSection(PageSetup pageSetup) {
        sections.add(new Section(pageSetup));
    }

    /** Writes the document in the save format; only SaveFormat.PDF is supported. The stream stays open. */
    public void save(OutputStream stream, int saveFormat) throws Exception {
        // Only PDF is written in this stub, and other save formats throw; Aspose.Words also saves
        // formats such as DOCX and RTF.
        if (saveFormat != SaveFormat.PDF) {
            throw new IllegalArgumentException("unsupported save format " + saveFormat);
        }
        com.lowagie.text.Document pdf = new com.lowagie.text.Document();
        PdfWriter writer = PdfWriter.getInstance(pdf, stream);
        writer.setCloseStream(false);
        Font font = new Font(BaseFont.createFont(BaseFont.HELVETICA, "Cp1250", BaseFont.NOT_EMBEDDED), 11);
        for (int i = 0; i < sections.size(); i++) {
            Section section = sections.get(i);
            PageSetup ps = section.pageSetup;
            pdf.setPageSize(new Rectangle((float) ps.getPageWidth(), (float) ps.getPageHeight()));
            pdf.setMargins((float) ps.getLeftMargin(), (float) ps.getRightMargin(), (float) ps.getTopMargin(),
                    (float) ps.getBottomMargin());
            if (i == 0) {
                pdf.open();
            } else {
                pdf.newPage();
            }
            for (Object block : section.blocks) {
                if (block instanceof PlacedImage) {
                    PlacedImage placed = (PlacedImage) block;
                    Image image = Image.getInstance(placed.image, null);
                    image.scaleAbsolute((float) placed.width, (float) placed.height);
                    image.setAbsolutePosition((float) placed.left,
                            (float) (ps.getPageHeight() - placed.top - placed.height));
                    pdf.add(image);
                } else {
                    String text = plain((String) block);
                    pdf.add(new Paragraph(text.isEmpty() ? " " : text, font));
                }
            }
            // every section takes at least one page, blank or not
            writer.setPageEmpty(false);
        }
        pdf.close();
    }

    private static String plain(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\t') {
                sb.append("    ");
            } else if (c >= ' ') {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
