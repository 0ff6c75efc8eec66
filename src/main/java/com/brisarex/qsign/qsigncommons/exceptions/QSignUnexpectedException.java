package com.brisarex.qsign.qsigncommons.exceptions;

/**
 * State the program does not expect to reach.
 */
public class QSignUnexpectedException extends QSignRuntimeException {

    /**
     * Any handler of QSignRuntimeException also catches this, since it is a subclass.
     */
    public QSignUnexpectedException(String message) {
        super(message);
    }
}
