package com.brisarex.qsign.qsigncommons.exceptions;

/**
 * Base unchecked exception of QSign. Shown to the user as an unexpected error.
 */
public class QSignRuntimeException extends RuntimeException {

    public QSignRuntimeException(String message) {
        super(message);
    }

    public QSignRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public QSignRuntimeException(Throwable cause) {
        super(cause);
    }

    public QSignRuntimeException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /**
     * Whether the message of this exception or of any of its causes contains the text.
     */
    public boolean containsText(String text) {
        // Checks this exception first, then each cause in turn. The match is case-sensitive.
        for (Throwable e = this; e != null; e = e.getCause()) {
            if (e.getMessage() != null && e.getMessage().contains(text)) {
                return true;
            }
            // Stops on a cause that refers to itself, which would otherwise repeat the same check
            // forever.
            if (e.getCause() == e) {
                break;
            }
        }
        return false;
    }
}
