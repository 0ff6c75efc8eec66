/*
 * Decides whether a PDF carries a document time-stamp by scanning its signature fields for one
 * whose SubFilter is ETSI.RFC3161. The first such field makes the document conformant. A document
 * with no signature fields, or with none carrying that SubFilter, is non-conformant.
 */
package timestamp2;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import java.util.List;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class DocumentTimeStampCheck implements ConformanceRule<PdfReader> {

    @Override
    public ConformanceResult check(PdfReader pdfReader) {
        if (pdfReader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }
        AcroFields fields = pdfReader.getAcroFields();
        List<String> names = fields.getSignatureNames();
        for (String name : names) {
            PdfDictionary signatureDictionary = fields.getSignatureDictionary(name);
            PdfName subfilter = (PdfName) signatureDictionary.get(PdfName.SUBFILTER);
            PdfName etsiDetached = new PdfName("ETSI.RFC3161");
            // Calling equals on the constant means a field without a SubFilter does not throw,
            // since equals with a null argument returns false.
            if (etsiDetached.equals(subfilter)) {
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
