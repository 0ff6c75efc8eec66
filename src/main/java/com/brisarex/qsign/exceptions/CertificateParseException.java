/*
 * Unchecked exception that only wraps a cause, so callers need not declare it.
 */
package com.brisarex.qsign.exceptions;

public class CertificateParseException extends RuntimeException {
    public CertificateParseException(Throwable e) {
        super(e);
    }
}
