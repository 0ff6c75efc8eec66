/*
 * Loads a document by asking a factory, keyed on the file name, for an optional converter and
 * validator; the bytes are converted first and the result is then validated.
 */
package com.brisarex;

import com.brisarex.document.DocumentConverter;
import com.brisarex.document.DocumentFormatException;
import com.brisarex.document.DocumentHandlerFactory;
import com.brisarex.document.DocumentValidationException;
import com.brisarex.document.DocumentValidator;

public class DocumentLoader {

    public static LoadedDocument load(byte[] content, String fileName) throws DocumentValidationException, DocumentFormatException, Exception {
        DocumentHandlerFactory factory = new DocumentHandlerFactory();

        LoadedDocument document;
        DocumentConverter converter = factory.converterFor(fileName);
        // A null converter keeps the original bytes and file name unchanged.
        if (converter != null) {
            document = new LoadedDocument(converter.convert(content), converter.normalize(fileName));
        } else {
            document = new LoadedDocument(content, fileName);
        }

        // Validation runs after conversion, so it checks the converted bytes, and any failure
        // propagates to the caller as an exception.
        DocumentValidator validator = factory.validatorFor(fileName);
        if (validator != null) {
            validator.validate(document.content);
        }
        return document;
    }
}
