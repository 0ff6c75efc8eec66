/*
 * TokenException subtype for a missing private key. It offers the standard Throwable constructor
 * set, forwarding each argument to the parent unchanged.
 */
package com.brisarex.crypto.exceptions;

public class CannotFindPrivateKeyException extends TokenException {
    /**
     * With no arguments it supplies a fixed English message, so a throw site needs no text of its
     * own.
     */
    public CannotFindPrivateKeyException() {
        super("Can not find private key.");
    }

    public CannotFindPrivateKeyException(String message) {
        super(message);
    }

    public CannotFindPrivateKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotFindPrivateKeyException(Throwable cause) {
        super(cause);
    }

    public CannotFindPrivateKeyException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
