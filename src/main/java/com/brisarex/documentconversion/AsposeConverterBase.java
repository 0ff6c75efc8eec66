/*
 * Shared base for converters that load bytes into an Aspose.Words Document and save them in
 * another format, entirely in memory.
 */
package com.brisarex.documentconversion;

import com.brisarex.LicenseInitializer;
import com.aspose.words.Document;
import com.aspose.words.LoadOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public abstract class AsposeConverterBase implements Converter {

    private final static XLogger LOG = XLoggerFactory.getXLogger(AsposeConverterBase.class);

    /**
     * Applies the license before each load. sourceFormat goes to LoadOptions as the load format,
     * with an empty password and base URI, and text input is decoded as UTF-8.
     */
    protected final byte[] transcode(byte[] source, int sourceFormat, int targetFormat) {
        LicenseInitializer.applyLicense();
        try {
            LoadOptions lo = new LoadOptions(sourceFormat, "", "");
            lo.setEncoding(Charset.forName("UTF-8"));
            Document doc = new Document(new ByteArrayInputStream(source), lo);
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            doc.save(bs, targetFormat);
            return bs.toByteArray();
        } catch (Exception e) {
            // Any load or save failure is rethrown unchecked, because Converter.convert declares
            // no checked exceptions.
            throw new RuntimeException(e);
        }
    }

}
