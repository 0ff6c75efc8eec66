/*
 * TokenException subtype for an operation the user or device cancelled. Its constructors forward
 * message, cause and stack-trace options to the parent, and the no-argument form supplies a fixed
 * message.
 */
package com.brisarex.crypto.exceptions;

public class ProcessCanceledException extends TokenException {
    public ProcessCanceledException() {
        super("Process canceled.");
    }

    public ProcessCanceledException(String message) {
        super(message);
    }

    public ProcessCanceledException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProcessCanceledException(Throwable cause) {
        super(cause);
    }

    public ProcessCanceledException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
