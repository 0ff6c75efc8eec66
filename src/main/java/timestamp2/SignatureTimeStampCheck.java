/*
 * Passes when at least one signer info in any of the given CMS signed-data wrappers carries an
 * unsigned signature-time-stamp attribute. Wrappers and their signer infos are walked in order,
 * and the first match returns at once, so later signers are never inspected.
 */
package timestamp2;

import signature.UnsignedAttributes;

import java.util.List;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import signature.SignedDataWrapper;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

public class SignatureTimeStampCheck implements ConformanceRule<List<SignedDataWrapper>> {

    @Override
    public ConformanceResult check(List<SignedDataWrapper> cmsSignedDataList) {
        if (cmsSignedDataList == null) {
            throw new IllegalArgumentException("cmsSignedDataList could not be null");
        }
        // An empty list gets its own message, separate from a list whose signers all lack the
        // attribute, so the two cases can be told apart.
        if (cmsSignedDataList.isEmpty()) {
            return nonConformant("No signature found");
        }
        boolean hasSignatureTimeStamp;
        for (SignedDataWrapper cmsSignedData : cmsSignedDataList) {
            int signerInfosCount = cmsSignedData.getSignerInfos().size();
            for (int i = 0; i < signerInfosCount; ++i) {
                UnsignedAttributes unsigned = cmsSignedData.getSignerInfo(i).getUnauthenticatedAttributes();
                // Signers with no unsigned attributes at all are skipped without a lookup.
                if (unsigned.hasAttributes()) {
                    // id-aa-signatureTimeStampToken
                    hasSignatureTimeStamp = unsigned.hasAttribute("1.2.840.113549.1.9.16.2.14");
                    if (hasSignatureTimeStamp) {
                        return conformant();
                    }
                }
            }
        }
        return nonConformant("Signature does not contain signature-time-stamp");
    }

    @Override
    public String getName() {
        return "Podpis obsahuje atribút signature-time-stamp";
    }
}
