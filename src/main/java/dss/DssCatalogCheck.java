/*
 * Conformance rule that passes a PDF only when its document catalog holds a dictionary under the
 * PdfSignatureNames.DSS key, and fails with a message otherwise.
 */
package dss;

import com.itextpdf.text.pdf.PdfReader;

import app.pdf.PdfSignatureNames;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class DssCatalogCheck implements ConformanceRule<PdfReader> {

    @Override
    public ConformanceResult check(PdfReader pdfReader) {
        if (pdfReader == null) {
            throw new IllegalArgumentException("pdfReader could not be null");
        }

        // getAsDict gives null both for a missing key and for a value of another type, so only an
        // actual dictionary passes.
        if (pdfReader.getCatalog().getAsDict(PdfSignatureNames.DSS) == null) {
            return ConformanceResult.nonConformant("Pdf document does not contain DSS catalog");
        }
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Pdf dokument obsahuje DSS dictionary";
    }
}
