/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfObject (iText 5 is AGPL and not used here).
 * Own code: wraps an OpenPDF object (com.lowagie.text.pdf.PdfObject) and hands every call on to it;
 * wrap() gives each OpenPDF object the stand-in of its kind (dictionary, stream, name, string, array, number).
 */
package com.itextpdf.text.pdf;

public class PdfObject {

	final com.lowagie.text.pdf.PdfObject base;

	PdfObject(com.lowagie.text.pdf.PdfObject base) {
		this.base = base;
	}

	/**
	 * A new wrapper on each call, so unlike iText 5, == holds only for the PdfName constants.
	 */
	static PdfObject wrap(com.lowagie.text.pdf.PdfObject object) {
		if (object == null) {
			return null;
		}
		if (object instanceof com.lowagie.text.pdf.PRStream) {
			return new PRStream((com.lowagie.text.pdf.PRStream) object);
		}
		if (object instanceof com.lowagie.text.pdf.PdfDictionary) {
			return new PdfDictionary((com.lowagie.text.pdf.PdfDictionary) object);
		}
		if (object instanceof com.lowagie.text.pdf.PdfName) {
			return PdfName.wrap((com.lowagie.text.pdf.PdfName) object);
		}
		if (object instanceof com.lowagie.text.pdf.PdfString) {
			return new PdfString((com.lowagie.text.pdf.PdfString) object);
		}
		if (object instanceof com.lowagie.text.pdf.PdfArray) {
			return new PdfArray((com.lowagie.text.pdf.PdfArray) object);
		}
		if (object instanceof com.lowagie.text.pdf.PdfNumber) {
			return new PdfNumber((com.lowagie.text.pdf.PdfNumber) object);
		}
		return new PdfObject(object);
	}

	static com.lowagie.text.pdf.PdfObject unwrap(PdfObject object) {
		return object == null ? null : object.base;
	}

	public boolean isIndirect() {
		return base.isIndirect();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof PdfObject && base.equals(((PdfObject) other).base);
	}

	@Override
	public int hashCode() {
		return base.hashCode();
	}

	@Override
	public String toString() {
		return base.toString();
	}
}
