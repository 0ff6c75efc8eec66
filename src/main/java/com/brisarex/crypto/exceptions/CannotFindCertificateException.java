/*
 * TokenException subtype whose only constructor supplies a fixed message.
 */
package com.brisarex.crypto.exceptions;

public class CannotFindCertificateException extends TokenException {
    public CannotFindCertificateException() {
        super("Can not find certificate.");
    }
}
