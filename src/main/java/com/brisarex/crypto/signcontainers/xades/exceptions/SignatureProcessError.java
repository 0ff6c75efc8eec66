/*
 * Checked exception that carries an optional message and holds no state or behaviour of its own.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class SignatureProcessError extends Exception {

	public SignatureProcessError() {
	}

	public SignatureProcessError(final String message) {
		super(message);
	}

}
