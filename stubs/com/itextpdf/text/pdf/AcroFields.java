/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.AcroFields (iText 5 is AGPL and not used here).
 * Own code: wraps the form fields OpenPDF reads (com.lowagie.text.pdf.AcroFields) and hands every call on to them:
 * signature field names, signature dictionaries, revisions and whole-document coverage.
 */
package com.itextpdf.text.pdf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AcroFields {

	private final com.lowagie.text.pdf.AcroFields base;

	AcroFields(com.lowagie.text.pdf.AcroFields base) {
		this.base = base;
	}

	public ArrayList<String> getSignatureNames() {
		return base.getSignatureNames();
	}

	public PdfDictionary getSignatureDictionary(String name) {
		return (PdfDictionary) PdfObject.wrap(base.getSignatureDictionary(name));
	}

	public boolean signatureCoversWholeDocument(String name) {
		return base.signatureCoversWholeDocument(name);
	}

	public int getRevision(String field) {
		return base.getRevision(field);
	}

	public InputStream extractRevision(String field) throws IOException {
		return base.extractRevision(field);
	}
}
