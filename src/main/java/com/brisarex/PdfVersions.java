/*
 * Turns a PDF's version character into an int; loading the class also applies the Aspose Words
 * license.
 */
package com.brisarex;

import com.itextpdf.text.pdf.PdfReader;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PdfVersions {
    private static final XLogger logger = XLoggerFactory.getXLogger(PdfVersions.class);

    static {
        LicenseInitializer.applyLicense();
    }


    public static int getPdfMajorVersion(PdfReader pdf) {
        // Char arithmetic: '7' minus '0' gives 7.
        return pdf.getPdfVersion() - '0';
    }
}
