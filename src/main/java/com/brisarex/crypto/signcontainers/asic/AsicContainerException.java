/*
 * Checked exception for ASiC container errors, carrying a message, a cause, or both.
 */
package com.brisarex.crypto.signcontainers.asic;

public class AsicContainerException extends Exception {

	public AsicContainerException(String message) {
		super(message);
	}

	public AsicContainerException(String message, Throwable cause) {
		super(message, cause);
	}

	public AsicContainerException(Throwable cause) {
		super(cause);
	}
}
