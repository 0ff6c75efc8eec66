/*
 * Checked exception, raised by the validator when the root element, its namespace or the
 * verification data is not accepted.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class InvalidXadesFormat extends Exception {

	public InvalidXadesFormat() {
	}

	public InvalidXadesFormat(final String message) {
		super(message);
	}

}
