/*
 * Passes a SignedData only when its certificates field is present and holds at least one entry;
 * which certificates they are is not examined.
 */
package app.attributes2;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.cms.SignedData;

public class SignerCertificateCheck implements ConformanceRule<SignedData> {

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        // Both tests are needed, because the field may be absent and a present set may still be
        // empty.
        if (input.getCertificates() != null && input.getCertificates().size() != 0) {
            return ConformanceResult.conformant();
        }

        return ConformanceResult.nonConformant("The generator shall include the signer certificate in the SignedData.certificate field.");
    }

    @Override
    public String getName() {
        return "Certifikát podpisovateľa musí byť uvedený v SignedData.certificate";
    }
}
