/*
 * Requires every signer info to hold signed attributes that include a signing-time value. Signers
 * are checked in index order, and the first failure ends the check.
 */
package check.cmssigned;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * The generator shall include signing-time.
 */
public class SigningTimeCheck implements ConformanceRule<SignedDataWrapper> {

	private final XLogger log = XLoggerFactory.getXLogger(SigningTimeCheck.class);

	/**
	 * Returns the conformance check result
	 *
	 * @return the conformance check result
	 * @throws IllegalArgumentException
	 *             if the input param is null
	 */
	@Override
	public ConformanceResult check(SignedDataWrapper input) {
		if (input == null) {
			throw new IllegalArgumentException("input could not be null");
		}

		// Zero signer infos make the check conformant without reading anything.
		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			if (!oneSigner.getAuthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("SignerInfo should contain signed attributes");
			}
			try {
				// A null signing time is reported as a missing attribute. An exception thrown
				// while reading it is caught below and reported as a parse failure, with the
				// exception message appended.
				if (oneSigner.getAuthenticatedAttributes().getSigningTime() == null) {
					return ConformanceResult.nonConformant("The generator shall include signing-time");
				}
			} catch (Exception e) {
				log.catching(e);
				return ConformanceResult.nonConformant("Could not parse SigningTime " + e.getMessage());
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "SigningTime musí byť vyplnený";
	}

}
