/*
 * Checked exception carrying no message, so callers must catch or declare it.
 */
package com.brisarex.msgfw.exceptions;

public class WaitException extends Exception {

    public WaitException() {
    }
}
