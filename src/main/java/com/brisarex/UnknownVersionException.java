/*
 * Checked exception whose message joins version and text, e.g. "Version:2 Message: bad".
 */
package com.brisarex;

public class UnknownVersionException extends Exception {
    public UnknownVersionException(String message, String version) {
        super("Version:" + version + " Message: " + message);
    }
}
