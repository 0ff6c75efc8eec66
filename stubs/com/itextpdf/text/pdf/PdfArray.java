/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfArray (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.PdfArray; items are read through OpenPDF, which resolves
 * indirect references, and come back as the stand-ins of their kind.
 */
package com.itextpdf.text.pdf;

/**
 * Extends PdfDictionary, where iText 5's PRStream extends PdfStream.
 */
public class PdfArray extends PdfObject {

	PdfArray(com.lowagie.text.pdf.PdfArray base) {
		super(base);
	}

	private com.lowagie.text.pdf.PdfArray array() {
		return (com.lowagie.text.pdf.PdfArray) base;
	}

	public int size() {
		return array().size();
	}

	/**
	 * Typed PdfDictionary, not iText 5's PdfStream; a read stream comes back as PRStream.
	 */
	public PdfDictionary getAsStream(int index) {
		return (PdfDictionary) wrap(array().getAsStream(index));
	}

	public PdfNumber getAsNumber(int index) {
		return (PdfNumber) wrap(array().getAsNumber(index));
	}
}
