package com.brisarex.document;

/**
 * Base for converters to an archival format. Subclasses must implement convert and may override
 * normalize, which otherwise leaves text untouched.
 */
public abstract class DocumentConverter {

    /**
     * Converts a file or document into an archival format.
     * 
     * @param data
     *            raw bytes of a document or a file to convert
     * @return byte[] converted document in archival format
     */
    public abstract byte[] convert(byte[] data) throws Exception;

    /**
     * Normalizes text of the document. By default the text is returned unchanged.
     * 
     * @param text
     *            in the source document
     * @return text in the converted document
     */
    public String normalize(String text) {
        return text;
    }
}
