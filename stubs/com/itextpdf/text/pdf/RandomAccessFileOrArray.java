/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.RandomAccessFileOrArray (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.RandomAccessFileOrArray and hands every call on to it.
 */
package com.itextpdf.text.pdf;

import java.io.IOException;

public class RandomAccessFileOrArray {

	private final com.lowagie.text.pdf.RandomAccessFileOrArray base;

	RandomAccessFileOrArray(com.lowagie.text.pdf.RandomAccessFileOrArray base) {
		this.base = base;
	}

	public void reOpen() throws IOException {
		base.reOpen();
	}

	public void seek(int pos) throws IOException {
		base.seek(pos);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		return base.read(b, off, len);
	}

	public void close() throws IOException {
		base.close();
	}
}
