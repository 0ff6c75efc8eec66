/*
 * Checks, for each signer info, that the signed attributes hold a signing-certificate or a
 * signing-certificate-v2 attribute. It also fails when any certificate identifier inside a v2
 * attribute names SHA-1 as its hash algorithm. Signers are visited in index order and the first
 * failure is returned. An exception while reading the attributes is logged and turned into a
 * non-conformant result that carries the exception message.
 */
package check.cmssigned;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.cms.CMSAlgorithm;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

/**
 * The generator shall use either the signing certificate or the signing-certificate v2 attribute.
 * <p>
 * A signing-certificate v2 attribute whose certificate identifiers use SHA-1 is reported as non-conformant.
 */
public class SigningCertificateCheck implements ConformanceRule<SignedDataWrapper> {

	private final XLogger log = XLoggerFactory.getXLogger(SigningCertificateCheck.class);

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

		final int signerCount = input.getCmsSignedData().getSignerInfos().size();

		for (int i = 0; i < signerCount; i++) {
			SignerInfoWrapper oneSigner = input.getSignerInfo(i);
			if (!oneSigner.getAuthenticatedAttributes().hasAttributes()) {
				return ConformanceResult.nonConformant("SignerInfo should contain signed attributes");
			}

			try {
				// Both attributes are read before any decision is made, and either one alone
				// satisfies the presence rule.
				SigningCertificate signingCertificate = oneSigner.getAuthenticatedAttributes().getSigningCertificate();
				SigningCertificateV2 signingCertificateV2 = oneSigner.getAuthenticatedAttributes().getSigningCertificateV2();

				if (signingCertificate == null && signingCertificateV2 == null) {
					return ConformanceResult.nonConformant("The generator shall use either the signing certificate "
							+ "or the signing-certificate v2 attribute, depending on the hash function using, "
							+ "in accordance with ESS [4], clause 2.");
				}
				// Only the identifiers in the v2 attribute are inspected; a v1 attribute is
				// accepted without any look at its hash.
				if (signingCertificateV2 != null) {
					for (ESSCertIDv2 v2 : signingCertificateV2.getCerts()) {
						final ASN1ObjectIdentifier signatureHash = v2.getHashAlgorithm().getAlgorithm();

						// One SHA-1 identifier anywhere in the list fails the whole signature. For
						// example, a v2 attribute holding a SHA-256 identifier followed by a SHA-1
						// identifier fails on the second one.
						if (CMSAlgorithm.SHA1.equals(signatureHash)) {
							return ConformanceResult.nonConformant("Requirement for SPO: ESS signing-certificate-v2."
									+ " The ESS signing-certificate-v2 attribute shall be used when another hash algorithms than SHA-1 is used");
						}
					}
				}
			} catch (Exception e) {
				// A read error ends the whole check at this signer instead of moving on to the
				// next one.
				log.catching(e);
				return ConformanceResult.nonConformant(e.getMessage());
			}
		}
		return ConformanceResult.conformant();
	}

	@Override
	public String getName() {
		return "Použitý atribút signing-certificate alebo signing-certificate v2";
	}

}
