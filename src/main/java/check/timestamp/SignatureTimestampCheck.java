package check.timestamp;

import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

/**
 * Requires every signer info to carry a signature-time-stamp attribute in its unsigned attributes.
 */
public class SignatureTimestampCheck implements ConformanceRule<SignedDataWrapper> {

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

		// Every signer needs its own timestamp. An empty signer list passes, and the first signer
		// without one ends the check.
		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			// An empty unsigned attribute set gives the same message as a missing timestamp
			// attribute.
			if (!oneSigner.getUnauthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("Signature does not contain signature-time-stamp");
			}
			if (!oneSigner.getUnauthenticatedAttributes().hasAttribute("1.2.840.113549.1.9.16.2.14")) {
				return ConformanceResult.nonConformant("Signature does not contain signature-time-stamp");
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Podpis obsahuje atribút signature-time-stamp";
	}

}
