/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfString (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.PdfString and hands every call on to it.
 */
package com.itextpdf.text.pdf;

public class PdfString extends PdfObject {

	PdfString(com.lowagie.text.pdf.PdfString base) {
		super(base);
	}

	public PdfString(byte[] bytes) {
		super(new com.lowagie.text.pdf.PdfString(bytes));
	}

	private com.lowagie.text.pdf.PdfString string() {
		return (com.lowagie.text.pdf.PdfString) base;
	}

	public PdfString setHexWriting(boolean hexWriting) {
		string().setHexWriting(hexWriting);
		return this;
	}

	public byte[] getBytes() {
		return string().getBytes();
	}

	public byte[] getOriginalBytes() {
		return string().getOriginalBytes();
	}
}
