/*
 * Checked exception carrying a message, and optionally an underlying cause, for a failed build.
 */
package com.brisarex.crypto.exceptions;

public class CadesBuilderException extends Exception {
    public CadesBuilderException(String cadesCanNotBeCreated) {
        super(cadesCanNotBeCreated);
    }

    public CadesBuilderException(String s, Throwable e) {
        super(s, e);
    }
}
