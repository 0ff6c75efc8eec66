/*
 * Converts DOCX bytes to PDF through the shared Aspose transcode path.
 */
package com.brisarex.documentconversion;

public class DocxConverter extends AsposeConverterBase implements Converter {

    @Override
    public byte[] convert(byte[] source) {
        return transcode(source, com.aspose.words.SaveFormat.DOCX, com.aspose.words.SaveFormat.PDF);
    }

}
