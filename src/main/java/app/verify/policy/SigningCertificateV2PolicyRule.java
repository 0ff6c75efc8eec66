/*
 * Reads signer certificate hashes only from the SigningCertificateV2 attribute and exempts no
 * attributes, so every signed attribute the policy requires must be present.
 */
package app.verify.policy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import signature.SignerInfoWrapper;

public class SigningCertificateV2PolicyRule extends CertificateRefPolicyRule {

	@Override
	protected Set<String> getExemptAttributes() {
		return ImmutableSet.of();
	}

	@Override
	protected List<Map.Entry<String, byte[]>> extractCertificateHashes(SignerInfoWrapper signerInfo)
			throws Exception {
		SigningCertificateV2 obj = signerInfo.getAuthenticatedAttributes().getSigningCertificateV2();

		// A signer with only the older SigningCertificate attribute gets null here and fails the
		// chain check.
		if (obj == null)
			return null;

		List<Map.Entry<String, byte[]>> ref = new LinkedList<>();

		if (obj.getCerts() == null)
			return ref;

		for (ESSCertIDv2 certRef : obj.getCerts()) {
			// Each hash is paired with its own algorithm OID for the digest comparison.
			ref.add(new AbstractMap.SimpleEntry<String, byte[]>(certRef.getHashAlgorithm().getAlgorithm().getId(), certRef
					.getCertHash()));
		}

		return ImmutableList.copyOf(ref);
	}

}
