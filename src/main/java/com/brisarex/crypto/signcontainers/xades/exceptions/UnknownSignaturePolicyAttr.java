/*
 * Checked exception with a no-argument and a message constructor and no other members.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class UnknownSignaturePolicyAttr extends Exception {

	public UnknownSignaturePolicyAttr() {
	}

	public UnknownSignaturePolicyAttr(final String message) {
		super(message);
	}

}
