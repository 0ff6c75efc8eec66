/*
 * Checked exception that loadSigningCertificate catches in order to retry validation on the bytes
 * as they were first given.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class XadesInvalidSignatureHashException extends Exception {

	public XadesInvalidSignatureHashException() {
	}

	public XadesInvalidSignatureHashException(final String message) {
		super(message);
	}

}
