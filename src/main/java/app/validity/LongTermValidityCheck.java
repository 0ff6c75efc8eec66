/*
 * Passes a SignedData only when both its certificates field and its CRLs field are present and
 * non-empty. A lack of either one gives the same non-conformant message.
 */
package app.validity;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import org.bouncycastle.asn1.cms.SignedData;

public class LongTermValidityCheck implements ConformanceRule<SignedData> {

    @Override
    public ConformanceResult check(SignedData input) {
        if (input == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        boolean certificatesContain = input.getCertificates() != null && input.getCertificates().size() > 0;
        boolean crlsContain = input.getCRLs() != null && input.getCRLs().size() > 0;

        // For example, three certificates and no CRL field give certificatesContain true and
        // crlsContain false, so the check fails.
        if (!certificatesContain || !crlsContain) {
            return ConformanceResult.nonConformant("Signature does not contain certificates or revocation info for long term validity.");
        }

        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Podpis obsahuje atribúty certificates, crls.crl a crls.other";
    }
}
