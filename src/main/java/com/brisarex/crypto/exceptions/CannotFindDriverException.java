/*
 * TokenException subtype for driver lookup failures. Its four constructors pass the message, the
 * cause and the suppression and stack-trace switches straight to the parent unchanged, so the type
 * alone tells catch blocks which case occurred.
 */
package com.brisarex.crypto.exceptions;

public class CannotFindDriverException extends TokenException {
    public CannotFindDriverException(String message) {
        super(message);
    }

    public CannotFindDriverException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotFindDriverException(Throwable cause) {
        super(cause);
    }

    public CannotFindDriverException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
