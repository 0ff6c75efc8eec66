/*
 * TokenException subtype for a locked PIN. It offers the standard constructor set, including a
 * no-argument form with a fixed message, and forwards everything else to the parent unchanged.
 */
package com.brisarex.crypto.exceptions;

public class PinLockedException extends TokenException {
    public PinLockedException() {
        super("Pin locked.");
    }

    public PinLockedException(String message) {
        super(message);
    }

    public PinLockedException(String message, Throwable cause) {
        super(message, cause);
    }

    public PinLockedException(Throwable cause) {
        super(cause);
    }

    public PinLockedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
