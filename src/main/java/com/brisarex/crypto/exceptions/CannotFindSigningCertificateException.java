/*
 * TokenException subtype for a missing signing certificate, with the usual constructor set. Every
 * constructor forwards its arguments to the parent unchanged.
 */
package com.brisarex.crypto.exceptions;

public class CannotFindSigningCertificateException extends TokenException {
    /**
     * With no arguments it supplies a fixed message, so the throw site can stay bare.
     */
    public CannotFindSigningCertificateException() {
        super("Can not find signig certificate.");
    }

    public CannotFindSigningCertificateException(String message) {
        super(message);
    }

    public CannotFindSigningCertificateException(String message, Throwable cause) {
        super(message, cause);
    }

    public CannotFindSigningCertificateException(Throwable cause) {
        super(cause);
    }

    public CannotFindSigningCertificateException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
