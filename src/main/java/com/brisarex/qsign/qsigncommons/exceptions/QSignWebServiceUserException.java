package com.brisarex.qsign.qsigncommons.exceptions;

/**
 * User error caused by a failed call of a remote web service (e.g. the activation server).
 */
public class QSignWebServiceUserException extends QSignUserException {

    /**
     * Carries no cause; the detailed message holds the extra text.
     */
    public QSignWebServiceUserException(String message, String detailedMessage) {
        super(message, detailedMessage);
    }
}
