/*
 * Stand-in for iText 5's com.itextpdf.text.DocumentException (iText 5 is AGPL and not used here).
 * Own code: the checked exception of the iText 5 API; the stand-ins in com.itextpdf.text.pdf throw it
 * in place of OpenPDF's com.lowagie.text.DocumentException, which they hand on to.
 */
package com.itextpdf.text;

public class DocumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public DocumentException(Exception ex) {
		super(ex.getMessage(), ex);
	}
}
