/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PRStream (iText 5 is AGPL and not used here).
 * Own code: wraps a stream read by OpenPDF (com.lowagie.text.pdf.PRStream); PdfReader.getStreamBytes decodes it.
 */
package com.itextpdf.text.pdf;

public class PRStream extends PdfDictionary {

	PRStream(com.lowagie.text.pdf.PRStream base) {
		super(base);
	}

	com.lowagie.text.pdf.PRStream stream() {
		return (com.lowagie.text.pdf.PRStream) base;
	}
}
