/*
 * Stand-in for iText 5's com.itextpdf.text.exceptions.InvalidPdfException (iText 5 is AGPL and not used here).
 * Own code: thrown by the PdfReader stand-in when OpenPDF (com.lowagie.text.exceptions.InvalidPdfException)
 * finds that the bytes are not a readable PDF.
 */
package com.itextpdf.text.exceptions;

import java.io.IOException;

public class InvalidPdfException extends IOException {

	private static final long serialVersionUID = 1L;

	public InvalidPdfException(String message, Throwable cause) {
		super(message, cause);
	}
}
