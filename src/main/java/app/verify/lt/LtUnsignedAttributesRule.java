/*
 * Requires an XAdES signature at the LT level to carry at least one validation-data element in its
 * unsigned signature properties. These are certificate values, attribute authority certificate
 * values, CRL values, OCSP values or attribute revocation values.
 */
package app.verify.lt;

import com.brisarex.crypto.signcontainers.xades.validator.AbstractXadesValidator;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import xades3.UnsignedSignatureValues;

public class LtUnsignedAttributesRule implements ConformanceRule<AbstractXadesValidator> {
	@Override
	public String getName() {
		return "Povolené nepodpísané elementy pre úroveň LT";
	}

	@Override
	public ConformanceResult check(AbstractXadesValidator input) {

		if (input == null)
			throw new IllegalArgumentException("input could not be null");

		// Unlike the forbidden-elements rule, a missing unsigned properties chain fails here,
		// because the required values can only live there.
		if (input.getAlgorithms() == null || !input.getAlgorithms().hasUnsignedProperties()
				|| !input.getAlgorithms().getUnsignedProperties().hasUnsignedSignatureProperties()
				|| !input.getAlgorithms().getUnsignedProperties().getUnsignedSignatureProperties()
						.hasSignatureElements()) {
			return ConformanceResult.nonConformant("Siganture does not contain UnsignedSignatureProperties");
		}

		UnsignedSignatureValues values = input.getAlgorithms().getUnsignedProperties()
				.getUnsignedSignatureProperties().getSignatureElements();

		// One non-empty list of the five is enough; for example, OCSP values alone pass.
		if (values.getCertificateValues().isEmpty() && values.getAttrAuthoritiesCertValues().isEmpty()
				&& values.getCrlValues().isEmpty() && values.getOcspValues().isEmpty()
				&& values.getAttributeRevocationValues().isEmpty()) {

			return ConformanceResult.nonConformant("No unsigned attribute from level LT is included");
		}

		return ConformanceResult.conformant();
	}

}
