/*
 * Requires at least one signature timestamp among an XAdES signature's unsigned signature
 * properties. The message tells a missing unsigned properties chain apart from an empty timestamp
 * list.
 */
package app.verify.sigtimestamp;

import com.brisarex.crypto.signcontainers.xades.validator.AbstractXadesValidator;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import xades3.UnsignedSignatureValues;

public class SignatureTimestampRule implements ConformanceRule<AbstractXadesValidator> {
	@Override
	public String getName() {
		return "Pre element SignatureTimeStamp";
	}

	@Override
	public ConformanceResult check(AbstractXadesValidator input) {

		if (input == null)
			throw new IllegalArgumentException("validator could not be null");

		// The block runs only when every step from algorithms to signature elements exists, so the
		// getter chain below is never reached on absent parts.
		if (!(input.getAlgorithms() == null || !input.getAlgorithms().hasUnsignedProperties()
				|| !input.getAlgorithms().getUnsignedProperties().hasUnsignedSignatureProperties()
				|| !input.getAlgorithms().getUnsignedProperties().getUnsignedSignatureProperties()
						.hasSignatureElements())) {

			UnsignedSignatureValues values = input.getAlgorithms().getUnsignedProperties()
					.getUnsignedSignatureProperties().getSignatureElements();

			// A null timestamp list is treated the same as an empty one.
			if (values.getTimeStampValues() == null || values.getTimeStampValues().isEmpty()) {
				return ConformanceResult.nonConformant("Signature does not contain SignatureTimeStamp");
			}

			return ConformanceResult.conformant();
		}

		return ConformanceResult.nonConformant("Signature does not contain UnsignedProperties");
	}

}
