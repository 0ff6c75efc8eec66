/*
 * Checked exception signalling that input data could not be parsed as a properly formed document.
 */
package com.brisarex.document;

public class DocumentFormatException extends Exception {
    public DocumentFormatException(String message) {
        super(message);
    }

    public DocumentFormatException(String message, Throwable e) {
        super(message, e);
    }

}
