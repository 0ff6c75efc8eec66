/*
 * Applies a signature policy's signer rules to the first signer of a CMS signed data object.
 * validate captures the embedded certificates and then runs the base template, whose hooks each
 * delegate to a check on signer 0. Those checks cover required signed attributes, signing
 * certificate references against the embedded certificates, the certificate info requirement, and
 * the digest and signature algorithms. Subclasses decide which attributes are exempt and how
 * certificate hashes are read. Failures are appended to the errors list shared with the base
 * class.
 */
package app.verify.policy;

import certificate.CertificateWrapper;
import app.crypto.DigestResult;
import app.crypto.selector.DigestSelector;
import archive.timestamp.SigningCertificateHelper;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.qsign.crypto.policy.AlgorithmRef;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.SignerRules;
import com.google.common.base.Optional;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.util.Arrays;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import signature.SignedDataWrapper;
import signature.SignerInfoWrapper;

public abstract class CertificateRefPolicyRule extends SignaturePolicyRule<SignedDataWrapper> {

	private static final Logger logger = LoggerFactory.getLogger(SignaturePolicy2.class);

	@Override
	public PolicyValidationResult validate(SignaturePolicy2 signaturePolicy, SignedDataWrapper signedData,
			CertificatePathValidator certificateValidator) throws Exception {

		// This must run before super.validate, because checkCertificateChain compares the
		// references against this list.
		this.certificates = signedData.getCertificateSource().getAll();

		signedData.getSignerInfo(0);

		return super.validate(signaturePolicy, signedData, certificateValidator);
	}

	@Override
	protected boolean checkSignerRules(SignerRules rules, SignedDataWrapper signedData) {
		return checkSignedAttributes(rules, signedData.getSignerInfo(0));
	}

	@Override
	protected boolean checkSignerCertificate(SignerRules rules, SignedDataWrapper signedData) throws Exception {
		return checkCertificateChain(rules, signedData.getSignerInfo(0));
	}

	@Override
	protected boolean checkCertificatePath(SignerRules rules, SignedDataWrapper signedData,
			CertificatePathValidator certificateValidator) throws Exception {
		return checkSignerScope(rules, signedData, signedData.getSignerInfo(0), certificateValidator);
	}

	@Override
	protected boolean checkAlgorithms(LinkedList<AlgorithmRef> algorithms, SignedDataWrapper signedData) {
		return checkAlgorithmUsage(algorithms, signedData.getSignerInfo(0));
	}

	/**
	 * Set on each validate call; the hook methods read it, so they only give meaningful results
	 * after validate has filled it.
	 */
	protected List<CertificateWrapper> certificates;

	protected abstract Set<String> getExemptAttributes();

	/**
	 * Each entry pairs a digest algorithm OID with a certificate hash. Returning null means the
	 * signer has no reference attribute, and the chain check reports that as an error.
	 */
	protected abstract List<Map.Entry<String, byte[]>> extractCertificateHashes(SignerInfoWrapper signerInfo)
			throws Exception;

	protected boolean checkSignedAttributes(SignerRules rules, SignerInfoWrapper signerInfo) {
		Boolean result = true;

		// With no required signer OIDs there is nothing to check, so the result is true.
		if (rules.getSignerOids() == null || rules.getSignerOids().size() <= 0) {
			return result;
		}

		// Each signed attribute is a sequence whose first element is the attribute type OID
		ASN1Set signedAttributes = signerInfo.getAuthenticatedAttributes().getAttributeSet();

		for (String attributeOid : rules.getSignerOids()) {
			// Exempt attributes are skipped even when the policy lists them as required.
			if (this.getExemptAttributes().contains(attributeOid)) {
				continue;
			}

			Boolean attributeFound = false;

			for (int i = 0; i < signedAttributes.size(); i++) {
				final ASN1Sequence attributeObject = (ASN1Sequence) signedAttributes.getObjectAt(i);

				if (attributeOid.equals(attributeObject.getObjectAt(0).toString())) {
					attributeFound = true;
					break;
				}
			}

			// Checking stops at the first missing attribute, so only one missing OID is reported
			// even when several are absent.
			if (!attributeFound) {
				String errorMessage = "Does not contain signed attribute: " + attributeOid;
				this.errors.add(errorMessage);

				logger.warn("Signature policy rule violation: " + errorMessage);

				result = false;
				break;
			}
		}

		return result;
	}

	private Optional<CertificateWrapper> findSigningCertificate(SignedDataWrapper signedData, SignerInfoWrapper signerInfo) {
		try {
			// Any failure while locating the hash or matching the certificate is logged and
			// treated as not found.
			final Optional<DigestResult> signingCertificateHash = SigningCertificateHelper
					.findSigningCertificateHash(signedData.getSignedData(), signerInfo);

			if (!signingCertificateHash.isPresent())
				return Optional.absent();
			
			final java.util.Optional<CertificateWrapper> findFirst = signedData.getCertificateSource()
					.findFirst(new DigestSelector(signingCertificateHash.get()));
			final Optional<CertificateWrapper> signingCertificate = findFirst.isPresent() ? Optional.of(findFirst.get())
					: Optional.<CertificateWrapper>absent();

			return signingCertificate;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Optional.absent();
		}

	}

	protected boolean checkSignerScope(SignerRules rules, SignedDataWrapper signedData,
			SignerInfoWrapper signerInfo, CertificatePathValidator certificateValidator) throws Exception {
		// Only SignerOnly performs a real check: the signing certificate referenced by the signer
		// must be among the embedded certificates. None, Fullpath and any other value pass.
		switch (rules.getCertInfoReq()) {
		case None:
			return true;
		case SignerOnly: {
			return findSigningCertificate(signedData, signerInfo).isPresent();
		}
		case Fullpath: {
			return true;
		}
		default: {
			return true;
		}
		}
	}

	protected boolean checkCertificateChain(SignerRules rules, SignerInfoWrapper signerInfo)
			throws Exception {
		List<Map.Entry<String, byte[]>> signerCertificatesReferences = extractCertificateHashes(signerInfo);

		if (signerCertificatesReferences == null) {
			this.errors.add("Certifikát podpisovateľa je prázdny");
			return false;
		}

		// With full path required, every referenced hash must match some embedded certificate's
		// digest, computed with that reference's own algorithm. allUsed turns true at the first
		// reference without a match.
		if (rules.isFullPath()) {
			Boolean allUsed = false;

			for (Map.Entry<String, byte[]> hash : signerCertificatesReferences) {
				Boolean certificateFound = false;
				
				for (CertificateWrapper certificateHolder : this.certificates) {
					if (Arrays.areEqual(certificateHolder.getDigest(hash.getKey()), hash.getValue())) {
						certificateFound = true;
						break;
					}
				}

				if (!certificateFound) {
					allUsed = true;
					break;
				}
			}

			if (allUsed) {
				this.errors.add("Niektoré certifikáty certifikačnej cesty nie je možné nájsť v podpise");
			}

			return !allUsed;
		}

		Boolean signerFound = false;

		// Otherwise only the first reference is checked. An empty reference list leaves
		// signerFound false and reports the signer certificate as missing.
		if (signerCertificatesReferences.size() > 0) {
			Map.Entry<String, byte[]> signerEntry = signerCertificatesReferences.get(0);

			for (CertificateWrapper certificateHolder : this.certificates) {
				 if (Arrays.areEqual(certificateHolder.getDigest(signerEntry.getKey()),signerEntry.getValue())) {
					signerFound = true;
					break;
				}
			}
		}

		if (!signerFound) {
			this.errors.add("Podpis neobsahuje certifikát podpisovateľa");
		}

		return signerFound;
	}

	protected boolean checkAlgorithmUsage(LinkedList<AlgorithmRef> algorithms, SignerInfoWrapper signerInfo) {
		Boolean signing = false;
		Boolean hashing = false;

		// An algorithm counts as allowed when its OID equals one of the policy references. The
		// loop ends early once both the digest and the signature algorithm have matched.
		for (AlgorithmRef ref : algorithms) {
			if (signerInfo.getDigestAlgorithm().getAlgorithm().getId().equals(ref.getOid())) {
				hashing = true;
			}

			if (signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId().equals(ref.getOid())) {
				signing = true;
			}

			if (signing && hashing)
				break;
		}

		if (!hashing) {
			String errorMessage = "Algoritmus odtlačku sa nezhoduje. Algoritmus: "
					+ signerInfo.getDigestEncryptionAlgorithm().getAlgorithm().getId();
			this.errors.add(errorMessage);

			logger.warn("Signature policy rule violation: " + errorMessage);

		}

		if (!signing) {
			String errorMessage = "Šifrovací algoritmus sa nezhoduje. Algoritmus: "
					+ signerInfo.getDigestAlgorithm().getAlgorithm().getId();

			this.errors.add(errorMessage);

			logger.warn("Signature policy rule violation: " + errorMessage);
		}

		// Both errors may be added in one call; the result is true only when both algorithms are
		// found in the policy list.
		return signing && hashing;
	}
}
