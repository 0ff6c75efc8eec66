/*
 * Checked exception that always requires a reason string, because it has no no-argument
 * constructor.
 */
package com.brisarex.crypto.signcontainers.xades.exceptions;

public class XmlNotValidAccordingToSchema extends Exception {

	public XmlNotValidAccordingToSchema(final String reason) {
		super(reason);
	}

}
