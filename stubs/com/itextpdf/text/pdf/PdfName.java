/*
 * Stand-in for iText 5's com.itextpdf.text.pdf.PdfName (iText 5 is AGPL and not used here).
 * Own code: wraps OpenPDF's com.lowagie.text.pdf.PdfName. A name read from a document that equals one of the
 * constants below comes back as that constant, so comparing with == works as with iText's shared names.
 */
package com.itextpdf.text.pdf;

import java.util.HashMap;
import java.util.Map;

public class PdfName extends PdfObject {

	private static final Map<com.lowagie.text.pdf.PdfName, PdfName> KNOWN = new HashMap<>();

	/**
	 * This stub defines only these 18 of iText 5's predefined names. iText's PdfName declares
	 * hundreds of constants, so code that uses any other one will not compile against this stub.
	 */
	public static final PdfName AA = known(com.lowagie.text.pdf.PdfName.AA);
	public static final PdfName ADOBE_PPKLITE = known(com.lowagie.text.pdf.PdfName.ADOBE_PPKLITE);
	public static final PdfName ALTERNATE = known(com.lowagie.text.pdf.PdfName.ALTERNATE);
	public static final PdfName BYTERANGE = known(com.lowagie.text.pdf.PdfName.BYTERANGE);
	public static final PdfName CONTENTS = known(com.lowagie.text.pdf.PdfName.CONTENTS);
	public static final PdfName EMBEDDEDFILES = known(com.lowagie.text.pdf.PdfName.EMBEDDEDFILES);
	public static final PdfName F = known(com.lowagie.text.pdf.PdfName.F);
	public static final PdfName FILTER = known(com.lowagie.text.pdf.PdfName.FILTER);
	public static final PdfName FORM = known(com.lowagie.text.pdf.PdfName.FORM);
	public static final PdfName IMAGE = known(com.lowagie.text.pdf.PdfName.IMAGE);
	public static final PdfName M = known(com.lowagie.text.pdf.PdfName.M);
	public static final PdfName NAMES = known(com.lowagie.text.pdf.PdfName.NAMES);
	public static final PdfName OPENACTION = known(com.lowagie.text.pdf.PdfName.OPENACTION);
	public static final PdfName RESOURCES = known(com.lowagie.text.pdf.PdfName.RESOURCES);
	public static final PdfName SUBFILTER = known(com.lowagie.text.pdf.PdfName.SUBFILTER);
	public static final PdfName SUBTYPE = known(com.lowagie.text.pdf.PdfName.SUBTYPE);
	public static final PdfName TYPE = known(com.lowagie.text.pdf.PdfName.TYPE);
	public static final PdfName XOBJECT = known(com.lowagie.text.pdf.PdfName.XOBJECT);

	private static PdfName known(com.lowagie.text.pdf.PdfName base) {
		PdfName name = new PdfName(base);
		KNOWN.put(base, name);
		return name;
	}

	static PdfName wrap(com.lowagie.text.pdf.PdfName base) {
		PdfName name = KNOWN.get(base);
		return name != null ? name : new PdfName(base);
	}

	private PdfName(com.lowagie.text.pdf.PdfName base) {
		super(base);
	}

	public PdfName(String name) {
		super(new com.lowagie.text.pdf.PdfName(name));
	}

	com.lowagie.text.pdf.PdfName name() {
		return (com.lowagie.text.pdf.PdfName) base;
	}
}
