/*
 * Requires each signer info of a CMS signed data to have signed attributes that include the
 * message-digest attribute. Signers are checked in index order, and the check stops at the first
 * signer that fails.
 */
package check.cmssigned;

import org.bouncycastle.asn1.cms.CMSAttributes;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * The generator shall include the MessageDigest attribute.
 */
public class MessageDigestCheck implements ConformanceRule<SignedDataWrapper> {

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

		// Zero signer infos skip the loop, which makes the result conformant.
		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			if (!oneSigner.getAuthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("SignerInfo should contain signed attributes");
			}
			if (!oneSigner.getAuthenticatedAttributes().hasAttribute(CMSAttributes.messageDigest)) {
				// The message gives the zero-based index of the first failing signer. For example,
				// it reports 1 when the second signer lacks the attribute.
				return ConformanceResult
						.nonConformant("The generator shall include the MessageDigest attribute. Index of SignerInfo with missing MessageDigest: " + i);
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		// String.valueOf renders the message-digest OID as part of the rule name.
		return "Signature shall contain message-digest. Oid: " + String.valueOf(CMSAttributes.messageDigest);
	}

}
