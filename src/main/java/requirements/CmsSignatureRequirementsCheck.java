/*
 * Checks every CMS SignedData taken from the PDF signatures against the requirements for
 * signatures embedded in PAdES. For each wrapper it first requires at least one certificate in
 * SignedData.certificates, then checks each signer's signed attributes. It returns the first
 * failure it meets, so any later problems go unreported. An empty list fails outright, and the
 * result is conformant only when every signer of every wrapper passes.
 */
package requirements;

import java.util.List;

import org.bouncycastle.asn1.cms.SignedData;

import signature.AuthenticatedAttributes;
import signature.SignedDataWrapper;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

public class CmsSignatureRequirementsCheck implements ConformanceRule<List<SignedDataWrapper>> {
    @Override
    public ConformanceResult check(List<SignedDataWrapper> cmsSignedDataHolders) {
        if (cmsSignedDataHolders == null) {
            throw new IllegalArgumentException("cmsSignedDataHolders could not be null");
        }

        if (cmsSignedDataHolders.isEmpty()) {
            return ConformanceResult.nonConformant("No signature found");
        }

        for (SignedDataWrapper signedDataHolder : cmsSignedDataHolders) {
            final SignedData signedData = signedDataHolder.getSignedData();
            // The null test runs first, so size() is never called on a missing certificate set.
            if (signedData.getCertificates() == null || signedData.getCertificates().size() == 0) {
                return ConformanceResult.nonConformant("The generator shall include the signer certificate in the SignedData.certificate field.");
            }

            int numberOfSigners = signedDataHolder.getSignerInfos().size();
            for (int index = 0; index < numberOfSigners; index++) {
                AuthenticatedAttributes authenticatedAttributes = signedDataHolder.getSignerInfo(index).getAuthenticatedAttributes();

                if (!authenticatedAttributes.hasAttributes()) {
                    return ConformanceResult.nonConformant("Signature does not contain signed attributes");
                }

                if (authenticatedAttributes.getContentType() == null) {
                    return ConformanceResult.nonConformant("Signature does not contain content-type attribute");
                }

                if (authenticatedAttributes.getMessageDigest() == null) {
                    return ConformanceResult.nonConformant("Signature does not contain message-digest attribute");
                }

                // Either of the two attribute identifiers satisfies the signing-certificate
                // requirement; a signer with neither of them fails.
                if (!authenticatedAttributes.hasAttribute("1.2.840.113549.1.9.16.2.12") && !authenticatedAttributes.hasAttribute("1.2.840.113549.1.9.16.2.47")) {
                    return ConformanceResult.nonConformant("Signature does not contain signing-certificate attribute");
                }

                // Here presence is the failure: one signer carrying the signing-time attribute
                // makes the whole list non-conformant.
                if (authenticatedAttributes.hasAttribute("1.2.840.113549.1.9.5")) {
                    return ConformanceResult.nonConformant("Signature shall not contain signing-time attribute");
                }
            }
        }
        return ConformanceResult.conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na CMS podpis vložený v PAdES formáte";
    }
}
