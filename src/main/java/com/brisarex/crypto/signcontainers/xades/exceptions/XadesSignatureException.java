/*
 * Checked exception that can be thrown with or without a message and adds nothing else to
 * Exception.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class XadesSignatureException extends Exception {

	public XadesSignatureException() {
	}

	public XadesSignatureException(final String message) {
		super(message);
	}

}
