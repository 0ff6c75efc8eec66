/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfReader (iText 5 is AGPL and not used here).
 * Own code: parses the PDF with OpenPDF's com.lowagie.text.pdf.PdfReader and hands every call on to it;
 * OpenPDF's InvalidPdfException and ExceptionConverter come out as the iText 5 ones.
 */
package com.itextpdf.text.pdf;

import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.exceptions.InvalidPdfException;

import java.io.IOException;

public class PdfReader {

	private final com.lowagie.text.pdf.PdfReader base;

	public PdfReader(byte[] pdfIn) throws IOException {
		try {
			base = new com.lowagie.text.pdf.PdfReader(pdfIn);
		} catch (com.lowagie.text.exceptions.InvalidPdfException e) {
			throw new InvalidPdfException(e.getMessage(), e);
		} catch (com.lowagie.text.ExceptionConverter e) {
			throw new ExceptionConverter(e.getException());
		}
	}

	com.lowagie.text.pdf.PdfReader reader() {
		return base;
	}

	public AcroFields getAcroFields() {
		return new AcroFields(base.getAcroFields());
	}

	public PdfDictionary getCatalog() {
		return (PdfDictionary) PdfObject.wrap(base.getCatalog());
	}

	public int getNumberOfPages() {
		return base.getNumberOfPages();
	}

	public PdfDictionary getPageN(int pageNum) {
		return (PdfDictionary) PdfObject.wrap(base.getPageN(pageNum));
	}

	public String getJavaScript() throws IOException {
		return base.getJavaScript();
	}

	public byte[] getMetadata() throws IOException {
		return base.getMetadata();
	}

	public char getPdfVersion() {
		return base.getPdfVersion();
	}

	public RandomAccessFileOrArray getSafeFile() {
		return new RandomAccessFileOrArray(base.getSafeFile());
	}

	public void close() {
		base.close();
	}

	public static PdfObject getPdfObject(PdfObject object) {
		return PdfObject.wrap(com.lowagie.text.pdf.PdfReader.getPdfObject(PdfObject.unwrap(object)));
	}

	public static byte[] getStreamBytes(PRStream stream) throws IOException {
		return com.lowagie.text.pdf.PdfReader.getStreamBytes(stream.stream());
	}
}
