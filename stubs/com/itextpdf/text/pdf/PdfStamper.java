/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfStamper (iText 5 is AGPL and not used here).
 * Own code: hands on to OpenPDF's com.lowagie.text.pdf.PdfStamper, which writes the signed revision
 * (appended as an incremental update when asked).
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class PdfStamper {

	private final com.lowagie.text.pdf.PdfStamper base;

	private PdfStamper(com.lowagie.text.pdf.PdfStamper base) {
		this.base = base;
	}

	public static PdfStamper createSignature(PdfReader reader, OutputStream os, char pdfVersion, File tempFile, boolean append)
			throws DocumentException, IOException {
		try {
			return new PdfStamper(com.lowagie.text.pdf.PdfStamper.createSignature(reader.reader(), os, pdfVersion, tempFile, append));
		} catch (com.lowagie.text.DocumentException e) {
			throw new DocumentException(e);
		}
	}

	public PdfSignatureAppearance getSignatureAppearance() {
		return new PdfSignatureAppearance(base.getSignatureAppearance());
	}
}
