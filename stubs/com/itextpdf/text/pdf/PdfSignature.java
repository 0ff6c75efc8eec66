/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfSignature (iText 5 is AGPL and not used here).
 * Own code: a signature dictionary made by OpenPDF's com.lowagie.text.pdf.PdfSignature (Type /Sig, Filter, SubFilter).
 */
package com.itextpdf.text.pdf;

public class PdfSignature extends PdfDictionary {

	public PdfSignature(PdfName filter, PdfName subFilter) {
		super(new com.lowagie.text.pdf.PdfSignature(filter.name(), subFilter.name()));
	}
}
