/*
 * Converts ODT bytes to PDF through the shared Aspose transcode path.
 */
package com.brisarex.documentconversion;

public class OdtConverter extends AsposeConverterBase implements Converter {

    @Override
    public byte[] convert(byte[] source) {
        return transcode(source, com.aspose.words.SaveFormat.ODT, com.aspose.words.SaveFormat.PDF);
    }
}
