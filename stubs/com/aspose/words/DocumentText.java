/*
 * Part of the stand-in for Aspose.Words (com.aspose.words, a commercial library served by no registry),
 * no class of the library itself. Own code: reads the paragraphs of text of DOCX, ODT and RTF documents;
 * a line break inside a paragraph starts a new line of its own.
 */
package com.aspose.words;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.odftoolkit.odfdom.doc.OdfDocument;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import net.sgoliver.jrtftree.core.RtfTree;
import net.sgoliver.jrtftree.core.RtfTreeNode;

final class DocumentText {

    private static final String WORD_NS = "http://schemas.openxmlformats.org/wordprocessingml/2006/main";
    private static final String ODF_TEXT_NS = "urn:oasis:names:tc:opendocument:xmlns:text:1.0";

    /** RTF destinations that hold no text of the document body. */
    private static final Set<String> RTF_SKIPPED = new HashSet<>(Arrays.asList(
            "fonttbl", "colortbl", "stylesheet", "info", "pict", "object", "header", "headerl", "headerr",
            "headerf", "footer", "footerl", "footerr", "footerf", "listtable", "listoverridetable", "revtbl",
            "rsidtbl", "generator", "xmlnstbl", "filetbl", "themedata", "colorschememapping", "latentstyles",
            "datastore", "fldinst", "nonshppict", "footnote", "annotation"));

    private DocumentText() {
    }

    // ---- DOCX ----

    static List<String> fromDocx(byte[] data) throws Exception {
        byte[] xml = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                if ("word/document.xml".equals(entry.getName())) {
                    xml = zip.readAllBytes();
                    break;
                }
            }
        }
        if (xml == null) {
            throw new IOException("not a DOCX document: word/document.xml is missing");
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        org.w3c.dom.Document dom = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        List<String> out = new ArrayList<>();
        collectDocx(dom.getDocumentElement(), new StringBuilder(), out);
        return out;
    }

    private static void collectDocx(Element parent, StringBuilder paragraph, List<String> out) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String name = e.getLocalName();
            if (!WORD_NS.equals(e.getNamespaceURI())) {
                // of markup-compatibility alternatives only the first choice is read
                if (!"Fallback".equals(name)) {
                    collectDocx(e, paragraph, out);
                }
            } else if ("p".equals(name)) {
                StringBuilder inner = new StringBuilder();
                collectDocx(e, inner, out);
                addLines(inner, out);
            } else if ("t".equals(name)) {
                paragraph.append(e.getTextContent());
            } else if ("tab".equals(name)) {
                paragraph.append('\t');
            } else if ("br".equals(name) || "cr".equals(name)) {
                paragraph.append('\n');
            } else if (!name.endsWith("Pr") && !"tblGrid".equals(name)) {
                // properties (pPr, rPr, sectPr, ...) hold no text
                collectDocx(e, paragraph, out);
            }
        }
    }

    // ---- ODT ----

    static List<String> fromOdt(byte[] data) throws Exception {
        OdfDocument odf = OdfDocument.loadDocument(new ByteArrayInputStream(data));
        try {
            List<String> out = new ArrayList<>();
            collectOdt(odf.getContentRoot(), null, out);
            return out;
        } finally {
            odf.close();
        }
    }

    private static void collectOdt(Element parent, StringBuilder paragraph, List<String> out) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.TEXT_NODE) {
                if (paragraph != null) {
                    paragraph.append(n.getNodeValue().replaceAll("[ \\t\\r\\n]+", " "));
                }
                continue;
            }
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            String name = e.getLocalName();
            if (!ODF_TEXT_NS.equals(e.getNamespaceURI())) {
                collectOdt(e, paragraph, out);
            } else if ("p".equals(name) || "h".equals(name)) {
                StringBuilder inner = new StringBuilder();
                collectOdt(e, inner, out);
                addLines(inner, out);
            } else if ("tab".equals(name)) {
                append(paragraph, "\t");
            } else if ("line-break".equals(name)) {
                append(paragraph, "\n");
            } else if ("s".equals(name)) {
                String count = e.getAttributeNS(ODF_TEXT_NS, "c");
                int spaces = count.isEmpty() ? 1 : Integer.parseInt(count);
                for (int i = 0; i < spaces; i++) {
                    append(paragraph, " ");
                }
            } else if (!"tracked-changes".equals(name) && !"sequence-decls".equals(name)) {
                collectOdt(e, paragraph, out);
            }
        }
    }

    private static void append(StringBuilder paragraph, String text) {
        if (paragraph != null) {
            paragraph.append(text);
        }
    }

    // ---- RTF ----

    static List<String> fromRtf(byte[] data) throws IOException {
        RtfTree tree = new RtfTree();
        if (tree.loadRtfText(new String(data, StandardCharsets.ISO_8859_1)) != 0) {
            throw new IOException("not an RTF document");
        }
        RtfText text = new RtfText();
        text.walk(tree.getRootNode(), 1);
        if (text.paragraph.length() > 0) {
            text.endParagraph();
        }
        return text.out;
    }

    /** Gathers the text of an RTF tree: characters are bytes of the document's ANSI code page. */
    private static final class RtfText {
        final List<String> out = new ArrayList<>();
        final StringBuilder paragraph = new StringBuilder();
        final ByteArrayOutputStream pendingBytes = new ByteArrayOutputStream();
        Charset codePage = Charset.forName("windows-1252");
        int skip;

        void walk(RtfTreeNode group, int uc) {
            RtfTreeNode first = group.getChild(0);
            if (first != null && first.getNodeType() == 2 && "*".equals(first.getNodeKey())) {
                return;
            }
            if (first != null && first.getNodeType() == 1 && RTF_SKIPPED.contains(first.getNodeKey())) {
                return;
            }
            for (int i = 0; i < group.getChildNodes().size(); i++) {
                RtfTreeNode node = group.getChild(i);
                int type = node.getNodeType();
                String key = node.getNodeKey();
                if (type == 3) {
                    if (skip > 0) {
                        int n = Math.min(skip, key.length());
                        skip -= n;
                        key = key.substring(n);
                    }
                    for (int k = 0; k < key.length(); k++) {
                        pendingBytes.write(key.charAt(k) & 0xff);
                    }
                    continue;
                }
                if (skip > 0 && type != 4) {
                    skip--;
                    continue;
                }
                if (type == 2) {
                    control(key, node.getParameter());
                } else if (type == 1) {
                    if ("uc".equals(key)) {
                        uc = node.getParameter();
                    } else if ("bin".equals(key)) {
                        i++;
                    } else {
                        keyword(key, node.getParameter(), uc);
                    }
                } else if (type == 4) {
                    flushBytes();
                    skip = 0;
                    walk(node, uc);
                }
            }
            flushBytes();
        }

        void control(String key, int parameter) {
            switch (key) {
            case "'":
                pendingBytes.write(parameter);
                break;
            case "\\":
            case "{":
            case "}":
                pendingBytes.write(key.charAt(0));
                break;
            case "~":
                put('\u00a0');
                break;
            case "_":
                put('-');
                break;
            case "\n":
            case "\r":
                endParagraph();
                break;
            default:
                break;
            }
        }

        void keyword(String key, int parameter, int uc) {
            switch (key) {
            case "par":
            case "line":
            case "sect":
            case "page":
            case "row":
                endParagraph();
                break;
            case "tab":
            case "cell":
                put('\t');
                break;
            case "u":
                put((char) (parameter < 0 ? parameter + 65536 : parameter));
                skip = uc;
                break;
            case "ansicpg":
                codePage = codePage(parameter);
                break;
            case "emdash":
                put('\u2014');
                break;
            case "endash":
                put('\u2013');
                break;
            case "bullet":
                put('\u2022');
                break;
            case "lquote":
                put('\u2018');
                break;
            case "rquote":
                put('\u2019');
                break;
            case "ldblquote":
                put('\u201c');
                break;
            case "rdblquote":
                put('\u201d');
                break;
            default:
                flushBytes();
                break;
            }
        }

        void put(char c) {
            flushBytes();
            paragraph.append(c);
        }

        void flushBytes() {
            if (pendingBytes.size() > 0) {
                paragraph.append(new String(pendingBytes.toByteArray(), codePage));
                pendingBytes.reset();
            }
        }

        void endParagraph() {
            flushBytes();
            out.add(paragraph.toString());
            paragraph.setLength(0);
        }

        private Charset codePage(int number) {
            for (String name : new String[] {"windows-" + number, "Cp" + number, "MS" + number}) {
                if (Charset.isSupported(name)) {
                    return Charset.forName(name);
                }
            }
            return codePage;
        }
    }

    private static void addLines(StringBuilder paragraph, List<String> out) {
        out.addAll(Arrays.asList(paragraph.toString().split("\n", -1)));
    }
}
