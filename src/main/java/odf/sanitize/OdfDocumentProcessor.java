/*
 * Converts bytes by rejecting input without the ZIP signature with a DocumentFormatException, and
 * otherwise returns the newly saved bytes from OdfSanitizer.sanitize.
 */
package odf.sanitize;

import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentFormatException;

public class OdfDocumentProcessor extends DocumentConverter {

    @Override
    public byte[] convert(final byte[] sourceBytes) throws Exception {

        if (!OdfDocumentInspector.hasZipSignature(sourceBytes))
            throw new DocumentFormatException("File does not contain ODF header.");
        return OdfSanitizer.sanitize(sourceBytes);
    }

}
