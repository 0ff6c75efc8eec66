/*
 * Passes a PDF only if one of its signatures is an ETSI.RFC3161 document time-stamp that covers
 * the whole document while the catalog holds a DSS dictionary. The first match ends the scan as
 * conformant.
 */
package pdf.timestamp;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import app.pdf.PdfSignatureNames;

import java.util.ArrayList;

public class DocumentTimestampCheck implements ConformanceRule<PdfReader> {

    @Override
    public ConformanceResult check(PdfReader reader) {
        if (reader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }

        AcroFields acroFields = reader.getAcroFields();
        ArrayList<String> sigNames = acroFields.getSignatureNames();

        // An empty signature list skips the loop and falls through to the non-conformant result.
        for (String sigName : sigNames) {

            PdfDictionary sigDict = acroFields.getSignatureDictionary(sigName);
            // A missing SubFilter gives null, which fails the equals test below.
            PdfName subFilter = (PdfName) sigDict.get(PdfName.SUBFILTER);

            // A document time-stamp covering the whole document, with DSS present
            if (new PdfName("ETSI.RFC3161").equals(subFilter)) {
                // Whole-document coverage means the signed bytes include the final revision, so
                // the DSS was already in place when this time-stamp was applied.
                if (reader.getCatalog().getAsDict(PdfSignatureNames.DSS) != null &&
                        acroFields.signatureCoversWholeDocument(sigName)) {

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
