/*
 * Checked exception with an optional message; being checked, callers must declare or catch it.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class XadesInvalidReferenceHashException extends Exception {

	public XadesInvalidReferenceHashException() {
	}

	public XadesInvalidReferenceHashException(final String message) {
		super(message);
	}

}
