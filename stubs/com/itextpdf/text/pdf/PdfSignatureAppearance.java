/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfSignatureAppearance (iText 5 is AGPL and not used here).
 * Own code: hands on to OpenPDF's com.lowagie.text.pdf.PdfSignatureAppearance: reserve room for the signature,
 * give the signed byte ranges, then write the signature contents and close the document.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PdfSignatureAppearance {

	private final com.lowagie.text.pdf.PdfSignatureAppearance base;

	PdfSignatureAppearance(com.lowagie.text.pdf.PdfSignatureAppearance base) {
		this.base = base;
	}

	public void setCryptoDictionary(PdfDictionary cryptoDictionary) {
		base.setCryptoDictionary(cryptoDictionary.dictionary());
	}

	public void preClose(HashMap<PdfName, Integer> exclusionSizes) throws IOException, DocumentException {
		HashMap<com.lowagie.text.pdf.PdfName, Integer> sizes = new HashMap<>();
		for (Map.Entry<PdfName, Integer> entry : exclusionSizes.entrySet()) {
			sizes.put(entry.getKey().name(), entry.getValue());
		}
		try {
			base.preClose(sizes);
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public InputStream getRangeStream() {
		return base.getRangeStream();
	}

	public void close(PdfDictionary update) throws IOException, DocumentException {
		try {
			base.close(update.dictionary());
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}
}
