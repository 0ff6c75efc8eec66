/*
 * Stand-in for com.aspose.words.SaveFormat (Aspose.Words, a commercial library served by no registry).
 * Own code: numbers naming document formats; the stand-in's LoadOptions takes them as load formats too.
 * The stand-in reads DOCX, ODT and RTF and writes PDF.
 */
package com.aspose.words;

public final class SaveFormat {

    public static final int DOCX = 1;
    public static final int ODT = 2;
    public static final int RTF = 3;
    public static final int PDF = 4;

    private SaveFormat() {
    }
}
