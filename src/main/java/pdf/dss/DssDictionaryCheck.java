/*
 * Checks that a PDF's document catalog holds a DSS dictionary, returning conformant if it does and
 * non-conformant otherwise; a null reader throws an exception.
 */
package pdf.dss;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfReader;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import app.pdf.PdfSignatureNames;

public class DssDictionaryCheck implements ConformanceRule<PdfReader> {

    @Override
    public ConformanceResult check(PdfReader reader) {
        if (reader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }

        PdfDictionary catalog = reader.getCatalog().getAsDict(PdfSignatureNames.DSS);

        // A null lookup means the catalog has no dictionary under the DSS key, so the rule fails.
        if (catalog == null) {
            return ConformanceResult.nonConformant("Pdf document does not contain DSS catalog");
        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Pdf dokument obsahuje DSS dictionary";
    }
}
