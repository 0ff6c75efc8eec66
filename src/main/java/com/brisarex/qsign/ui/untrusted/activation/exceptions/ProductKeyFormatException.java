package com.brisarex.qsign.ui.untrusted.activation.exceptions;

/**
 * A product key that is not of the form XXXX-XXXX-XXXX-XXXX (four groups of four letters or digits).
 */
public class ProductKeyFormatException extends Exception {

    public ProductKeyFormatException(String message) {
        super(message);
    }
}
