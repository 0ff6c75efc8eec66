package check.archive;

import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

/**
 * Requires every signer info to carry the archive-time-stamp-v3 unsigned attribute.
 */
public class ArchiveTimestampCheck implements ConformanceRule<SignedDataWrapper> {

	/**
	 * Returns the conformance check result
	 *
	 * @return the conformance check result
	 * @throws IllegalArgumentException if the input param is null
	 */
	@Override
	public ConformanceResult check(SignedDataWrapper input) {
		if (input == null) {
			throw new IllegalArgumentException("input could not be null");
		}
		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		// An empty signer list passes. The first signer without the attribute ends the check, so
		// later signers are not reported.
		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			// An empty unsigned attribute set fails with the same message as a missing attribute.
			if (!oneSigner.getUnauthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("Signature does not archive-time-stamp-v3");
			}
			if (!oneSigner.getUnauthenticatedAttributes().hasAttribute("0.4.0.1733.2.4")) {
				return ConformanceResult.nonConformant("Signature does not archive-time-stamp-v3");
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Podpis obsahuje atribút archive-time-stamp-v3";
	}

}
