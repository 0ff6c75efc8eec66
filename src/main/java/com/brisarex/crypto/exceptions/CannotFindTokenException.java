/*
 * TokenException subtype for a token that cannot be located. Its five constructors forward
 * message, cause and stack-trace options to the parent, and the no-argument form supplies a fixed
 * message.
 */
package com.brisarex.crypto.exceptions;

public class CannotFindTokenException extends TokenException {
    public CannotFindTokenException() {
        super("Can not find token.");
    }

    public CannotFindTokenException(String message) {
        super(message);
    }

    public CannotFindTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotFindTokenException(Throwable cause) {
        super(cause);
    }

    public CannotFindTokenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
