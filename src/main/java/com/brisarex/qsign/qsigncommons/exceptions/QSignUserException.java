package com.brisarex.qsign.qsigncommons.exceptions;

/**
 * Error whose message is meant for the user (shown as is), with an optional detailed message.
 */
public class QSignUserException extends QSignRuntimeException {

    private final String detailedMessage;

    public QSignUserException(String message) {
        // The cast picks the (String, String) constructor; a bare null would match both
        // two-argument constructors.
        this(message, (String) null);
    }

    public QSignUserException(String message, String detailedMessage) {
        super(message);
        this.detailedMessage = detailedMessage;
    }

    public QSignUserException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public QSignUserException(String message, String detailedMessage, Throwable cause) {
        super(message, cause);
        this.detailedMessage = detailedMessage;
    }

    /**
     * Null when no detailed message was given.
     */
    public String getDetailedMessage() {
        return detailedMessage;
    }
}
