/*
 * Checks that an XAdES signature at the LT level carries none of six reference and timestamp
 * elements in its unsigned signature properties. A signature with no unsigned signature elements
 * at all passes. The first non-empty forbidden list decides the failure message, so each call
 * reports only one violation.
 */
package app.verify.lt;

import com.brisarex.crypto.signcontainers.xades.validator.AbstractXadesValidator;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import xades3.UnsignedSignatureValues;

public class LtForbiddenElementsRule implements ConformanceRule<AbstractXadesValidator> {

	@Override
	public String getName() {
		return "Nepovolené nepodpísané elementy pre úroveň LT";
	}

	@Override
	public ConformanceResult check(AbstractXadesValidator input) {

		if (input == null)
			throw new IllegalArgumentException("input could not be null");

		// A missing step anywhere in this chain is treated as conformant, because there is then
		// nothing forbidden to find.
		if (input.getAlgorithms() == null || !input.getAlgorithms().hasUnsignedProperties()
				|| !input.getAlgorithms().getUnsignedProperties().hasUnsignedSignatureProperties()
				|| !input.getAlgorithms().getUnsignedProperties().getUnsignedSignatureProperties()
						.hasSignatureElements())
			return ConformanceResult.conformant();

		UnsignedSignatureValues values = input.getAlgorithms().getUnsignedProperties()
				.getUnsignedSignatureProperties().getSignatureElements();

		// The order of these checks decides which message is returned when several forbidden
		// elements are present. For example, if both CompleteCertificateRefsV2 and
		// RefsOnlyTimeStampV2 are present, only the first is reported.
		if (!values.getCompleteCertificateRefsV2().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain CompleteCertificateRefsV2 element");
		}

		if (!values.getAttributeCertificateRefsV2().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain AttributeCertificateRefsV2 element");
		}

		if (!values.getCompleteRevocationRefs().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain CompleteRevocationRefs element");
		}

		if (!values.getAttributeRevocationRefs().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain AttributeRevocationRefs element");
		}

		if (!values.getSigAndRefsTimeStampsV2().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain SigAndRefsTimeStampV2 element");
		}

		if (!values.getRefsOnlyTimeStampsV2().isEmpty()) {
			return ConformanceResult.nonConformant(
					"Signature level LT should not contain RefsOnlyTimeStampV2 element");
		}

		return ConformanceResult.conformant();
	}

}
