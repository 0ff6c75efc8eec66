package check.cmssigned;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import signature.SignedDataWrapper;

/**
 * Signature field SignedData.certificates shall be present.
 */
public class CertificatesPresentCheck implements ConformanceRule<SignedDataWrapper> {

	private final XLogger log = XLoggerFactory.getXLogger(CertificatesPresentCheck.class);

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
		// A missing certificates field and an empty set are both non-conformant. Only presence is
		// tested, not which certificates are included or whether the signer certificate is among
		// them.
		if (input.getSignedData().getCertificates() == null || input.getSignedData().getCertificates().size() == 0) {
			return ConformanceResult
					.nonConformant("Signature field SignedData.certificates shall be present");
		}
		return ConformanceResult.conformant();
	}

	/**
	 * Returns the rule name
	 *
	 * @return the rule name
	 */
	@Override
	public String getName() {
		return "Musí obsahovať SignedData.certificates";
	}
}
