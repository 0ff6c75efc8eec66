/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfNumber (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.PdfNumber and hands every call on to it.
 */
package com.itextpdf.text.pdf;

public class PdfNumber extends PdfObject {

	PdfNumber(com.lowagie.text.pdf.PdfNumber base) {
		super(base);
	}

	public int intValue() {
		return ((com.lowagie.text.pdf.PdfNumber) base).intValue();
	}
}
