package com.brisarex.crypto.exceptions;

/**
 * Message-only checked exception; java.util.MissingResourceException is unchecked, so imports
 * decide which one applies.
 */
public class MissingResourceException extends Exception {
    public MissingResourceException(String message) {
        super(message);
    }
}
