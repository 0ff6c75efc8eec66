/*
 * Checks a PDF's signature dictionaries for a signing-time entry: every signature field read
 * through AcroFields must have an /M string, and the first one without it makes the result
 * non-conformant. A null reader throws, and a PDF with no signatures passes because the loop never
 * runs.
 */
package sign.validation;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class SigningTimePdfValidator implements ConformanceRule<PdfReader> {

	@Override
	public ConformanceResult check(PdfReader pdfReader) {
		if (pdfReader == null)
			throw new IllegalArgumentException("pdfReader could not be null");
		AcroFields acroFields = pdfReader.getAcroFields();
		for (String signatureName : acroFields.getSignatureNames()) {
			PdfDictionary signatureDictionary = acroFields.getSignatureDictionary(signatureName);
	         PdfString dateDictString = signatureDictionary.getAsString(PdfName.M);
	         // Checks presence only; the date string is neither parsed nor compared to anything.
	         if (dateDictString == null || dateDictString.getBytes() == null)
	        	 return ConformanceResult.nonConformant("The generator shall include the claimed UTC time of the signature as expressed in [2], clause 7.9.4 as content of this element.");
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Čas podpisu zapísaný v pdf dictionary";
	}
}
