/*
 * Checked exception that carries only a message and takes no cause.
 */
package com.brisarex.crypto.exceptions;

public class CannotDownloadTimestamp extends Exception {
    public CannotDownloadTimestamp(String s) {
        super(s);
    }
}
