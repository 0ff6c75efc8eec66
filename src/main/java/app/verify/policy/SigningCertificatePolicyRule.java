/*
 * A certificate-reference policy rule that reads signer certificate hashes from a
 * SigningCertificateV2 attribute, or from the older SigningCertificate attribute when V2 is
 * absent. It exempts three fixed attribute OIDs from the required signed attribute check.
 */
package app.verify.policy;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import signature.SignerInfoWrapper;

public class SigningCertificatePolicyRule extends CertificateRefPolicyRule {

	@Override
	protected Set<String> getExemptAttributes() {
		// A new immutable set is built on each call; these three OIDs are never checked for
		// presence, even when the policy requires them.
		Set<String> exempt = new HashSet<>();
		exempt.add("1.2.840.113549.1.9.5");
		exempt.add("1.2.840.113549.1.9.16.2.12");
		exempt.add("1.2.840.113549.1.9.16.2.47");

		return ImmutableSet.copyOf(exempt);
	}

	@Override
	protected List<Map.Entry<String, byte[]>> extractCertificateHashes(SignerInfoWrapper signerInfo)
			throws Exception {

		// Extract new version SigningCertificateV2 object from signer information

		SigningCertificateV2 signingCertificateV2 = signerInfo.getAuthenticatedAttributes()
				.getSigningCertificateV2();

		// V2 takes precedence: when both attributes exist, the older one is ignored.
		if (signingCertificateV2 != null) {
			return getCertHashesV2(signingCertificateV2);
		}

		// Extract older version SigningCertificate object from signer information

		SigningCertificate signingCertificate = signerInfo.getAuthenticatedAttributes()
				.getSigningCertificate();

		if (signingCertificate != null) {
			return getCertHashesV1(signingCertificate);
		}

		// If neither attribute is present, null is returned, and the chain check then reports a
		// missing signer certificate.
		return null;
	}

	private List<Map.Entry<String, byte[]>> getCertHashesV1(SigningCertificate signingCertificate) {

		List<Map.Entry<String, byte[]>> ref = new LinkedList<>();

		ESSCertID[] certs = signingCertificate.getCerts();
		// An empty list makes the full-path check pass with nothing to compare, while the
		// signer-only check reports the signer as missing.
		if (certs == null)
			return ref;

		// ESSCertID hashes are SHA-1 (OID 1.3.14.3.2.26)
		for (ESSCertID certRef : signingCertificate.getCerts()) {
			ref.add(new AbstractMap.SimpleEntry<String, byte[]>("1.3.14.3.2.26", certRef.getCertHash()));
		}

		return ImmutableList.copyOf(ref);
	}

	private List<Map.Entry<String, byte[]>> getCertHashesV2(SigningCertificateV2 signingCertificateV2) {

		List<Map.Entry<String, byte[]>> ref = new LinkedList<>();

		if (signingCertificateV2.getCerts() == null)
			return ref;

		for (ESSCertIDv2 certRef : signingCertificateV2.getCerts()) {
			// Each entry keeps the hash algorithm OID carried by its reference, so the chain check
			// computes the digest with that same algorithm.
			ref.add(new AbstractMap.SimpleEntry<String, byte[]>(certRef.getHashAlgorithm().getAlgorithm().getId(), certRef
					.getCertHash()));
		}

		return ImmutableList.copyOf(ref);
	}

}
