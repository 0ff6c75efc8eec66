package com.brisarex.common;

import com.brisarex.qsign.xml.XsltUtils;
import com.google.common.base.Strings;

import java.util.Locale;

/**
 * One XSLT transformation of a form package, with the type of its output ("HTML" or "TXT").
 */
public class Transformation {

    private final byte[] content;
    private final String outputFormat;

    Transformation(byte[] content) {
        this.content = content;
        // Only an output method "html", in any case, gives HTML; any other or missing method gives
        // TXT. Locale.ROOT keeps lower-casing the same in every locale.
        this.outputFormat = "html".equals(Strings.nullToEmpty(XsltUtils.getXsltOutputMethod(content)).toLowerCase(Locale.ROOT))
                ? "HTML" : "TXT";
    }

    public byte[] getContent() {
        return content;
    }

    public String getOutputFormat() {
        return outputFormat;
    }
}
