package com.brisarex.crypto.exceptions;

/**
 * Checked exception for algorithms the code cannot handle. It provides the full standard
 * constructor set, including an empty one with neither message nor cause, and passes every
 * argument to Exception unchanged.
 */
public class UnsupportedAlgorithmException extends Exception {

    public UnsupportedAlgorithmException() {
    }

    public UnsupportedAlgorithmException(String message) {
        super(message);
    }

    public UnsupportedAlgorithmException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnsupportedAlgorithmException(Throwable cause) {
        super(cause);
    }

    public UnsupportedAlgorithmException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
