/*
 * Checked exception that can be thrown with or without a message and adds no fields beyond
 * Exception.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class SignatureVerifyException extends Exception {

	public SignatureVerifyException() {
	}

	public SignatureVerifyException(final String message) {
		super(message);
	}

}
