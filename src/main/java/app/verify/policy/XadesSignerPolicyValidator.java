/*
 * Applies signature policy signer rules to XAdES signature details by overriding the protected
 * hooks of SignaturePolicyRule, whose validate is used unchanged. The certificate hooks read the
 * signer certificate and the certificate list from the details and match them by encoded bytes.
 * The algorithm hook maps the signature method URI to an OID and looks for it in the policy's
 * allowed list. Each failing check adds a Slovak message to the inherited errors list and logs a
 * warning.
 */
package app.verify.policy;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import com.brisarex.qsign.crypto.policy.AlgorithmRef;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.SignerRules;
import com.google.common.base.Optional;

import certificate.CertificateWrapper;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.util.Arrays;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class XadesSignerPolicyValidator extends SignaturePolicyRule<XadesSignatureDetails> {

	/**
	 * Output goes to the logger named after SignaturePolicy2, not after this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(SignaturePolicy2.class);

	@Override
	public PolicyValidationResult validate(SignaturePolicy2 policy, XadesSignatureDetails signature,
			CertificatePathValidator certificatePathValidator) throws Exception {
		return super.validate(policy, signature, certificatePathValidator);
	}

	@Override
	protected boolean checkSignerRules(SignerRules rules, XadesSignatureDetails signature) {
		// No signer rule is checked for XAdES; this always passes.
		return true;
	}

	/**
	 * Yields the signer certificate only when it also appears, byte for byte, in the signature's
	 * certificate list. Each failure adds one error and yields absent.
	 */
	private Optional<CertificateWrapper> findSigningCertificate(XadesSignatureDetails signature) {
		try {

			List<X509Certificate> certificates = signature.getCertificates();
			// Only a null list stops here; an empty list reaches the loop and ends with the
			// not-present error.
			if (certificates == null) {
				errors.add("Nenašli sa žiadne certifikáty v XAdES podpise");
				logger.warn("Signature policy rule violation: No certificates found in xades");
				return Optional.absent();
			}

			X509Certificate signingCert = signature.getSigningCertificate();

			if (signingCert == null) {
				errors.add("Nenašiel sa certifikát podpisovateľa");
				logger.warn("Signature policy rule violation: Signing certificate not found");
				return Optional.absent();
			}

			CertificateWrapper foundedCert = null;

			for (X509Certificate c : certificates) {
				if (Arrays.areEqual(c.getEncoded(), signingCert.getEncoded())) {
					// The signer certificate's encoding is used, which equals the matched entry's
					// because the bytes compared equal.
					foundedCert = CertificateWrapper.of(signingCert.getEncoded());
					break;
				}
			}

			if (foundedCert == null) {
				errors.add("Certifikát podpisovateľa nie je prítomný v podpise");
				logger.warn("Signature policy rule violation: Signing certificate is not present in signature");
			}

			return Optional.fromNullable(foundedCert);
		} catch (CertificateEncodingException e) {
			logger.error(e.getMessage(), e);
			errors.add("Pri získavaní certifikátu podpisovateľa nastala chyba");
			return Optional.absent();
		}
	}

	@Override
	protected boolean checkCertificatePath(SignerRules rules, XadesSignatureDetails signature,
			CertificatePathValidator certificatePathValidator) throws Exception {
		// Only SignerOnly checks anything. None, Fullpath and any other value pass, and a null
		// getCertInfoReq makes this switch throw NullPointerException.
		switch (rules.getCertInfoReq()) {
			case None:
				return true;
			case SignerOnly:
				return findSigningCertificate(signature).isPresent();
			case Fullpath:
				return true;
		}
		return true;
	}

	@Override
	protected boolean checkSignerCertificate(SignerRules rules, XadesSignatureDetails signature)
			throws Exception {
		List<X509Certificate> certificates = signature.getCertificates();
		if (certificates == null) {
			errors.add("Nenašli sa žiadne certifikáty v XAdES podpise");
			logger.warn("Signature policy rule violation: No certificates found in xades");
			return false;
		}

		X509Certificate signingCert = signature.getSigningCertificate();
		if (signingCert == null) {
			errors.add("Nenašiel sa certifikát podpisovateľa");
			logger.warn("Signature policy rule violation: Signing certificate is null");
			return false;
		}

		// A full-path rule skips the presence check, but a null list or signer has already failed
		// above.
		if (rules.isFullPath()) {
			return true;
		}

		// Encoded bytes are compared so that separate objects holding the same certificate match;
		// CertificateEncodingException is not caught and propagates.
		for (X509Certificate c : certificates) {
			if (Arrays.areEqual(c.getEncoded(), signingCert.getEncoded())) {
				return true;
			}
		}

		errors.add("Nenašiel sa certifikát podpisovateľa");
		logger.warn("Signature policy rule violation: Signing certificate not found");
		return false;
	}

	@Override
	protected boolean checkAlgorithms(LinkedList<AlgorithmRef> sigAlg, XadesSignatureDetails signature) {
		// Known RSA and ECDSA URIs are compared as OIDs, unknown URIs as the raw URI. A null
		// somewhere in the signedInfo chain throws NullPointerException.
		String algorithmOid = translateAlgorithmUri(signature.getSignedInfo().getSignatureMethod().getAlgorithm());
		Boolean algorithmOkFound = false;

		for (AlgorithmRef algorithmRef : sigAlg) {
			if (algorithmOid.equals(algorithmRef.getOid())) {
				algorithmOkFound = true;
				break;
			}
		}
		// An empty allowed list always ends here with an error naming the translated algorithm.
		if (!algorithmOkFound) {
			String errorMessage = "Podpisový algoritmus sa nezhoduje. Algoritmus: ";
			errors.add(errorMessage + algorithmOid);
			logger.warn("Signature policy rule violation: " + errorMessage + algorithmOid);
		}
		return algorithmOkFound;
	}

	/**
	 * URIs outside the six cases come back unchanged and are logged at debug; a null URI makes the
	 * string switch throw.
	 */
	private String translateAlgorithmUri(String algUri) {
		switch (algUri) {
			case "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256":
				return "1.2.840.113549.1.1.11";
			case "http://www.w3.org/2001/04/xmldsig-more#rsa-sha384":
				return "1.2.840.113549.1.1.12";
			case "http://www.w3.org/2001/04/xmldsig-more#rsa-sha512":
				return "1.2.840.113549.1.1.13";
			case "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha256":
				return "1.2.840.10045.4.3.2";
			case "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha384":
				return "1.2.840.10045.4.3.3";
			case "http://www.w3.org/2001/04/xmldsig-more#ecdsa-sha512":
				return "1.2.840.10045.4.3.4";

			default:
				logger.debug("fall into default case. No translation exists for: " + algUri);
				return algUri;
		}
	}

}
