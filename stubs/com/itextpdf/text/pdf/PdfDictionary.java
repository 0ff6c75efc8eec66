/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfDictionary (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.PdfDictionary (a new one, or one read from a document)
 * and hands every call on to it; values come back as the stand-ins of their kind.
 */
package com.itextpdf.text.pdf;

import java.util.LinkedHashSet;
import java.util.Set;

public class PdfDictionary extends PdfObject {

	PdfDictionary(com.lowagie.text.pdf.PdfDictionary base) {
		super(base);
	}

	public PdfDictionary() {
		this(new com.lowagie.text.pdf.PdfDictionary());
	}

	com.lowagie.text.pdf.PdfDictionary dictionary() {
		return (com.lowagie.text.pdf.PdfDictionary) base;
	}

	public void put(PdfName key, PdfObject value) {
		dictionary().put(key.name(), unwrap(value));
	}

	public PdfObject get(PdfName key) {
		return wrap(dictionary().get(key.name()));
	}

	public boolean contains(PdfName key) {
		return dictionary().contains(key.name());
	}

	/**
	 * A copy, unlike iText 5's live key set: removing from it leaves the dictionary unchanged.
	 */
	public Set<PdfName> getKeys() {
		Set<PdfName> keys = new LinkedHashSet<>();
		for (com.lowagie.text.pdf.PdfName key : dictionary().getKeys()) {
			keys.add(PdfName.wrap(key));
		}
		return keys;
	}

	public PdfDictionary getAsDict(PdfName key) {
		return (PdfDictionary) wrap(dictionary().getAsDict(key.name()));
	}

	public PdfArray getAsArray(PdfName key) {
		return (PdfArray) wrap(dictionary().getAsArray(key.name()));
	}

	public PdfString getAsString(PdfName key) {
		return (PdfString) wrap(dictionary().getAsString(key.name()));
	}
}
