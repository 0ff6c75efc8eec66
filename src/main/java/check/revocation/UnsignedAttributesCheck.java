/*
 * Scans each signer info's unsigned attributes for any OID in a fixed list and fails on the first
 * match, naming that OID in the message. Signers without unsigned attributes are skipped, so a
 * signature with none at all is conformant.
 */
package check.revocation;

import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * Checks that the signer infos carry none of the prohibited unsigned attributes.
 */
public class UnsignedAttributesCheck implements ConformanceRule<SignedDataWrapper> {

	/**
	 * The list is static and shared by all instances. Its order decides which OID is reported when
	 * one signer has several of the listed attributes.
	 */
	private static List<ASN1ObjectIdentifier> prohibitedAttributes = Arrays.asList(
			PKCSObjectIdentifiers.id_aa_ets_certValues,
			PKCSObjectIdentifiers.id_aa_ets_certificateRefs,
			PKCSObjectIdentifiers.id_aa_ets_revocationValues,
			PKCSObjectIdentifiers.id_aa_ets_revocationRefs,
			new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.44"),
			new ASN1ObjectIdentifier("1.2.840.113549.1.9.16.2.45"),
			PKCSObjectIdentifiers.id_aa_ets_escTimeStamp,
			PKCSObjectIdentifiers.id_aa_ets_certCRLTimestamp
	);

	@Override
	public ConformanceResult check(SignedDataWrapper input) {
		if (input == null) {
			throw new IllegalArgumentException("input could not be null");
		}

		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			// Skipping a null table here keeps hasAttribute from being called on it.
			if (oneSigner.getUnauthenticatedAttributes() == null) {
				continue;
			}
			// Signers form the outer loop and OIDs the inner one. The first signer that holds any
			// listed OID decides the result, even if a later signer holds others.
			for (ASN1ObjectIdentifier check: prohibitedAttributes) {
				if (oneSigner.getUnauthenticatedAttributes().hasAttribute(check)) {
					return ConformanceResult.nonConformant(
							"Prohibited unsigned attribute has been found: " + check);
				}
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Podpis nesmie obsahovať nepovolené atribúty";
	}

}
