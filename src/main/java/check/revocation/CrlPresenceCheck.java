/*
 * Treats a signature as carrying revocation data only when its SignedData has a CRL set that is
 * non-null and non-empty. Signer attributes are not consulted.
 */
package check.revocation;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import signature.SignedDataWrapper;

/**
 * Baseline signatures shall include revocation status information in the CMS.
 * This check requires a non-empty SignedData.crls set.
 */
public class CrlPresenceCheck implements ConformanceRule<SignedDataWrapper> {

	@Override
	public ConformanceResult check(SignedDataWrapper input) {
		if (input == null) {
			throw new IllegalArgumentException("input could not be null");
		}
		boolean hasRevocationData = false;

		// A null CRL set and an empty one are handled the same way: both leave the flag false and
		// lead to a non-conformant result.
		if (input.getSignedData().getCRLs() != null && input.getSignedData().getCRLs().size() > 0) {
			hasRevocationData = true;
		}

		if (!hasRevocationData) {
			return ConformanceResult
					.nonConformant("Signature does not contain revocation information for long term validity.");
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Podpis obsahuje SignedData.crls.crl alebo SignedData.crls.other";
	}

}
