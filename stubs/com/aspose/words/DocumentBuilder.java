/*
 * Stand-in for com.aspose.words.DocumentBuilder (Aspose.Words, a commercial library served by no registry).
 * Own code: appends text lines, page breaks and images at the end of a Document. A break starts a new page
 * whose page setup begins as a copy of the current one. An image is placed on the page at (left, top) from
 * the page's top left corner, in points; the relative positions and the wrap type change nothing here.
 */
package com.aspose.words;

import java.awt.image.BufferedImage;

public class DocumentBuilder {

    private final Document document;

    public DocumentBuilder() {
        this(new Document());
    }

    public DocumentBuilder(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public PageSetup getPageSetup() {
        return document.lastSection().pageSetup;
    }

    public void writeln(String text) {
        document.lastSection().blocks.add(text);
    }

    public void insertBreak(int breakType) {
        // breakType is ignored here; Aspose.Words adds only a line break for BreakType.LINE_BREAK.
        document.addSection(getPageSetup().copy());
    }

    public void insertImage(BufferedImage image, int relativeHorizontalPosition, double left,
            int relativeVerticalPosition, double top, double width, double height, int wrapType) {
        document.lastSection().blocks.add(new Document.PlacedImage(image, left, top, width, height));
    }
}
