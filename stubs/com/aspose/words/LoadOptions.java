/*
 * Stand-in for com.aspose.words.LoadOptions (Aspose.Words, a commercial library served by no registry).
 * Own code: how a document is loaded: its format (a SaveFormat number), a password and a base URI (unused:
 * the stand-in opens no encrypted documents and follows no links), and the text encoding, which changes
 * nothing here: the formats the stand-in reads (DOCX, ODT, RTF) declare their own.
 */
package com.aspose.words;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class LoadOptions {

    private final int loadFormat;
    private Charset encoding = StandardCharsets.UTF_8;

    public LoadOptions(int loadFormat, String password, String baseUri) {
        this.loadFormat = loadFormat;
    }

    int getLoadFormat() {
        return loadFormat;
    }

    public void setEncoding(Charset encoding) {
        this.encoding = encoding;
    }
}
