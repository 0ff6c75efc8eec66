/*
 * Passes a PDF only when its catalog has a DSS dictionary and some signature field with SubFilter
 * ETSI.RFC3161 covers the whole document. The DSS lookup is done once before the scan. The first
 * field that meets both conditions ends the scan; otherwise the check fails.
 */
package synotix;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import app.pdf.PdfSignatureNames;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import java.util.ArrayList;

public class DocumentTimestampAfterDssCheck implements ConformanceRule<PdfReader> {
    @Override
    public ConformanceResult check(PdfReader pdfReader) {
        if (pdfReader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }
        // This may be null; the loop still runs, but then no field can pass, so the result is
        // non-conformant.
        PdfDictionary dssDictionary = pdfReader.getCatalog().getAsDict(PdfSignatureNames.DSS);

        AcroFields acroFields = pdfReader.getAcroFields();

        ArrayList<String> signatureNames = acroFields.getSignatureNames();
        for (String sigName : signatureNames) {
            PdfDictionary dic2 = acroFields.getSignatureDictionary(sigName);
            PdfName subFilter = (PdfName) dic2.get(PdfName.SUBFILTER);

            if (new PdfName("ETSI.RFC3161").equals(subFilter)) {
                //if it is document-time-stamp test if it is in the last signature in document
                if (dssDictionary != null && acroFields.signatureCoversWholeDocument(sigName)) {
                    return ConformanceResult.conformant();
                }
            }
        }
        return ConformanceResult.nonConformant("Pades does not contain document-time-stamp added after DSS");
    }

    @Override
    public String getName() {
        return "Pdf dokument obsahuje document-time-stamp potom čo sa doplnili informácie do DSS dictionary";
    }
}
