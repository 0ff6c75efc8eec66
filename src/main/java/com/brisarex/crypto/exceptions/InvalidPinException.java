/*
 * TokenException subtype for a rejected PIN, offering a fixed-message form, a message form and a
 * message-with-cause form.
 */
package com.brisarex.crypto.exceptions;

public class InvalidPinException extends TokenException {
    public InvalidPinException() {
        super("Invalid pin.");
    }

    public InvalidPinException(String message) {
        super(message);
    }

    public InvalidPinException(String message, Throwable cause) {
        super(message, cause);
    }
}
