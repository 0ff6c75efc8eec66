/*
 * PdfName constants for a DSS dictionary and its Certs, CRLs and OCSPs entries, shared as static
 * instances so callers need not build new names.
 */
package app.pdf;

import com.itextpdf.text.pdf.PdfName;

public class PdfSignatureNames {
	public static final PdfName DSS = new PdfName("DSS");
	public static final PdfName CERTS = new PdfName("Certs");
	public static final PdfName CRLS = new PdfName("CRLs");
	public static final PdfName OCSPS = new PdfName("OCSPs");
}
