/*
 * Checks each signature dictionary for the M, Contents, ByteRange, Filter and SubFilter entries,
 * and requires SubFilter to be ETSI.CAdES.detached. Entries are tested in that order, and the
 * first missing or wrong one ends the check with its message. An empty list passes, because the
 * loop never runs.
 */
package requirements;

import com.itextpdf.text.pdf.PdfArray;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfString;

import java.util.List;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class PdfSignatureStructureCheck implements ConformanceRule<List<PdfDictionary>> {

    @Override
    public ConformanceResult check(List<PdfDictionary> pdfDictionaryEntries) {
        if (pdfDictionaryEntries == null) {
            throw new IllegalArgumentException("pdfDictionaryEntries could not be null");
        }

        for (PdfDictionary sigDict : pdfDictionaryEntries) {
            PdfString m = sigDict.getAsString(PdfName.M);

            // M must read as a string; a value stored as another type comes back null from
            // getAsString and fails here too.
            if (m == null || m.getBytes() == null) {
                return ConformanceResult.nonConformant("Entry M shall be included in SignatureDictionary");
            }

            PdfString pdfContents = sigDict.getAsString(PdfName.CONTENTS);
            if (pdfContents == null) {
                return ConformanceResult.nonConformant("Entry CONTENTS shall be included in SignatureDictionary");
            }

            PdfArray pdfByteRange = sigDict.getAsArray(PdfName.BYTERANGE);
            if (pdfByteRange == null) {
                return ConformanceResult.nonConformant("Entry BYTERANGE shall be included in SignatureDictionary");
            }

            // Filter and SubFilter are read with a plain cast, so an entry that is present but is
            // not a name raises ClassCastException instead of producing a result.
            PdfName pdfFilter = (PdfName) sigDict.get(PdfName.FILTER);
            if (pdfFilter == null) {
                return ConformanceResult.nonConformant("Entry FILTER shall be included in SignatureDictionary");
            }

            PdfName pdfSubfilter = (PdfName) sigDict.get(PdfName.SUBFILTER);
            if (pdfSubfilter == null) {
                return ConformanceResult.nonConformant("Entry SUBFILTER shall be included in SignatureDictionary");
            }
            // The comparison is by name value, so a dictionary whose SubFilter is
            // adbe.pkcs7.detached fails here.
            if (!new PdfName("ETSI.CAdES.detached").equals(pdfSubfilter)) {
                return ConformanceResult.nonConformant("Entry SUBFILTER shall have value of ETSI.CAdES.detached");
            }
        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na PAdES štruktúru";
    }
}
