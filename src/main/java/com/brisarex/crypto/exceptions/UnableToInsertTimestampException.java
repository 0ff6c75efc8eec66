package com.brisarex.crypto.exceptions;

/**
 * Checked exception that carries only a message and takes no cause.
 */
public class UnableToInsertTimestampException extends Exception {
    public UnableToInsertTimestampException(String s) {
        super(s);
    }
}
