/*
 * Reports non-conformance when any SignedData in the list has no certificates at all, and
 * conformance otherwise. A null list throws and an empty list is non-conformant.
 */
package sign.validation;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import java.util.List;

import org.bouncycastle.asn1.cms.SignedData;

public class SignerCertificateValidator implements ConformanceRule<List<SignedData>> {

    @Override
    public ConformanceResult check(List<SignedData>  signedData) {
        if (signedData == null)
            throw new IllegalArgumentException("signedDatas could not be null");
        if (signedData.isEmpty())
            return ConformanceResult.nonConformant("No signature found");

        for (SignedData data : signedData) {
            // Checks presence only: any single certificate satisfies the rule, whoever it belongs
            // to. A null or empty set fails the whole list at the first such SignedData.
            if (data.getCertificates() == null || data.getCertificates().size() == 0)
                return ConformanceResult.nonConformant("The generator shall include the signer certificate in the SignedData.certificate field.");
        }
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Certifikát podpisovateľa musí byť uvedený v SignedData.certificate";
    }
}
