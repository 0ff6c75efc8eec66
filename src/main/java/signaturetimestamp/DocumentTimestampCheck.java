/*
 * Passes a PDF when at least one signature field has SubFilter ETSI.RFC3161, returning as soon as
 * one is found. A document with no such field, including one with no signatures at all, fails.
 */
package signaturetimestamp;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.util.ArrayList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class DocumentTimestampCheck implements ConformanceRule<PdfReader> {
    @Override
    public ConformanceResult check(PdfReader pdfReader) {
        if (pdfReader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }
        AcroFields acroFields = pdfReader.getAcroFields();
        ArrayList<String> signatureNames = acroFields.getSignatureNames();
        for (String sigName : signatureNames) {
            PdfDictionary dic2 = acroFields.getSignatureDictionary(sigName);
            // An absent SubFilter gives null, which never equals the ETSI.RFC3161 name, so that
            // field is simply skipped.
            PdfName subFilter = (PdfName) dic2.get(PdfName.SUBFILTER);

            if (new PdfName("ETSI.RFC3161").equals(subFilter)) {
                return ConformanceResult.conformant();
            }
        }
        return ConformanceResult.nonConformant("Pades does not contain document-time-stamp");
    }

    @Override
    public String getName() {
        return "Pdf obsahuje document-time-stamp";
    }
}
