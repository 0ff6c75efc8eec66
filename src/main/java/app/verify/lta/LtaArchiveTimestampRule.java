/*
 * Requires at least one archive timestamp (the V2 list) among an XAdES signature's unsigned
 * signature properties for the LTA level. A signature lacking unsigned signature elements fails
 * with its own, separate message.
 */
package app.verify.lta;

import com.brisarex.crypto.signcontainers.xades.validator.AbstractXadesValidator;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import xades3.UnsignedSignatureValues;

public class LtaArchiveTimestampRule implements ConformanceRule<AbstractXadesValidator> {
	@Override
	public String getName() {
		return "Vyžadovaný element ArchiveTimeStamp pre úroveň LTA";
	}

	@Override
	public ConformanceResult check(AbstractXadesValidator input) {

		if (input == null)
			throw new IllegalArgumentException("validator could not be null");

		// Because the condition is negated, this block runs only when every step from algorithms
		// to signature elements is present; any gap falls through to the failure at the end.
		if (!(input.getAlgorithms() == null || !input.getAlgorithms().hasUnsignedProperties()
				|| !input.getAlgorithms().getUnsignedProperties().hasUnsignedSignatureProperties()
				|| !input.getAlgorithms().getUnsignedProperties().getUnsignedSignatureProperties()
						.hasSignatureElements())) {

			UnsignedSignatureValues values = input.getAlgorithms().getUnsignedProperties()
					.getUnsignedSignatureProperties().getSignatureElements();

			if (values.getArchiveTimeStampsV2().isEmpty()) {
				return ConformanceResult
						.nonConformant("Signatures conformant to LTA-level shall incorporate at least one xadesv141:ArchiveTimeStamp");
			}

			return ConformanceResult.conformant();
		}

		return ConformanceResult.nonConformant("Signature does not contain UnsignedProperties");
	}

}
