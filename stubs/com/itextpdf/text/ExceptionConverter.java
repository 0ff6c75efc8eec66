/*
 * Stand-in for iText 5's com.itextpdf.text.ExceptionConverter (iText 5 is AGPL and not used here).
 * Own code: an unchecked wrapper of a checked exception, as OpenPDF's com.lowagie.text.ExceptionConverter,
 * which the PdfReader stand-in hands on to and turns into this one.
 */
package com.itextpdf.text;

public class ExceptionConverter extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ExceptionConverter(Exception ex) {
		super(ex.getMessage(), ex);
	}
}
