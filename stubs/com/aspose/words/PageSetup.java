/*
 * Stand-in for com.aspose.words.PageSetup (Aspose.Words, a commercial library served by no registry).
 * Own code: the page size and margins of one section, in points. A new document's pages are A4 with
 * one-inch margins; paper sizes: 0 A3, 1 A4, 2 A5.
 */
package com.aspose.words;

public class PageSetup {

    private static final double[][] PAPER_SIZES = {
        {841.89, 1190.55}, // A3
        {595.28, 841.89},  // A4
        {419.53, 595.28},  // A5
    };

    private double pageWidth = PAPER_SIZES[1][0];
    private double pageHeight = PAPER_SIZES[1][1];
    private double topMargin = 72.0;
    private double bottomMargin = 72.0;
    private double leftMargin = 72.0;
    private double rightMargin = 72.0;

    PageSetup copy() {
        PageSetup c = new PageSetup();
        c.pageWidth = pageWidth;
        c.pageHeight = pageHeight;
        c.topMargin = topMargin;
        c.bottomMargin = bottomMargin;
        c.leftMargin = leftMargin;
        c.rightMargin = rightMargin;
        return c;
    }

    /**
     * Only A3, A4 and A5 exist here and other sizes throw, while Aspose.Words also sets sizes such
     * as Letter.
     */
    public void setPaperSize(int paperSize) {
        if (paperSize < 0 || paperSize >= PAPER_SIZES.length) {
            throw new IllegalArgumentException("unsupported paper size " + paperSize);
        }
        pageWidth = PAPER_SIZES[paperSize][0];
        pageHeight = PAPER_SIZES[paperSize][1];
    }

    public double getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(double pageWidth) {
        this.pageWidth = pageWidth;
    }

    public double getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    double getTopMargin() {
        return topMargin;
    }

    public void setTopMargin(double topMargin) {
        this.topMargin = topMargin;
    }

    double getBottomMargin() {
        return bottomMargin;
    }

    double getLeftMargin() {
        return leftMargin;
    }

    public void setLeftMargin(double leftMargin) {
        this.leftMargin = leftMargin;
    }

    double getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(double rightMargin) {
        this.rightMargin = rightMargin;
    }
}
