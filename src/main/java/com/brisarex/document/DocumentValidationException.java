/*
 * Checked exception for data that parses but fails conformance validation.
 */
package com.brisarex.document;

public class DocumentValidationException extends Exception {
    public DocumentValidationException() {
        super();
    }

    public DocumentValidationException(String message) {
        super(message);
    }
}
