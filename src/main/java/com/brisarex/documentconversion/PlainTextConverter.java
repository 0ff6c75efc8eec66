/*
 * Lays out UTF-8 text as one paragraph per line in a new Aspose document and saves it as PDF.
 */
package com.brisarex.documentconversion;

import com.brisarex.LicenseInitializer;
import com.aspose.words.Document;
import com.aspose.words.DocumentBuilder;
import com.google.common.base.Strings;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;

public class PlainTextConverter extends AsposeConverterBase implements Converter {
    @Override
    public byte[] convert(byte[] source) {
        try {
            return textToPdf(source);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Removes one leading U+FEFF byte-order mark so that it does not appear as a character in the
     * first line.
     */
    private static String stripBom(String x) {
        String bom = "\uFEFF";
        if (x.startsWith(bom)) {
            x = x.substring(1);
        }
        return x;
    }

    private static byte[] textToPdf(byte[] bytes) throws Exception {
        LicenseInitializer.applyLicense();

        final String encoding = "UTF-8";
        DocumentBuilder builder = new DocumentBuilder();
        // Page layout is fixed: paper size code 1, a top margin of 53 points and side margins of
        // 23 points each.
        builder.getPageSetup().setPaperSize(1);
        builder.getPageSetup().setTopMargin(53.0);
        builder.getPageSetup().setLeftMargin(23.0);
        builder.getPageSetup().setRightMargin(23.0);

        try (BufferedReader reader =
                new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bytes), encoding))) {

            // The first line is read on its own so the BOM is stripped only there. nullToEmpty
            // makes empty input still write one empty paragraph.
            String line = stripBom(Strings.nullToEmpty(reader.readLine()));
            builder.writeln(line);
            while ((line = reader.readLine()) != null) {
                builder.writeln(line);
            }
        }

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        Document doc = builder.getDocument();
        doc.save(os, com.aspose.words.SaveFormat.PDF);
        return os.toByteArray();
    }

}
