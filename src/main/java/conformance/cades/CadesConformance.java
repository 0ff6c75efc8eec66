/*
 * Builds a baseline conformance result for one CMS signature by running fixed groups of rules
 * against the wrapper given at construction. The groups cover CMS structure, the signature
 * timestamp, revocation data and the archive timestamp. Each group adds one result per rule to the
 * shared result object and then calls evaluateRules, so the groups run in that order on the same
 * object. A rule that throws stops the remaining groups and marks the result failed, while results
 * already added are kept.
 */
package conformance.cades;

import check.archive.ArchiveTimestampCheck;
import check.cmssigned.CertificatesPresentCheck;
import check.cmssigned.ContentTypeCheck;
import check.cmssigned.MessageDigestCheck;
import check.cmssigned.SigningCertificateCheck;
import check.cmssigned.SigningTimeCheck;
import check.revocation.CrlPresenceCheck;
import check.revocation.UnsignedAttributesCheck;
import check.timestamp.SignatureTimestampCheck;
import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;
import conformance2.ConformanceRule;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import signature.SignedDataWrapper;

public class CadesConformance extends BaselineProvider {

	private final XLogger log = XLoggerFactory.getXLogger(CadesConformance.class);
	/**
	 * The wrapper is held for the life of the instance and passed unchanged to every rule. Each of
	 * these rules throws IllegalArgumentException on null, and getBaseline turns that into a
	 * failed result.
	 */
	private final SignedDataWrapper signature;

	public CadesConformance(SignedDataWrapper signature) {
		this.signature = signature;
	}

	/**
	 * Returns the Baseline requirement evaluation result
	 *
	 * @return the Baseline requirement
	 */
	@Override
	public BaselineConformanceCheck getBaseline() {
		// A new result is built on every call, so repeated calls run every rule again.
		BaselineConformanceCheck result = new BaselineConformanceCheck();

		try {

			//CMS Part
			addCmsChecks(result);
			
			// Timestamp protection
			addTimestampChecks(result);

			// Revocation data
			addRevocationChecks(result);

			// Archive timestamp refresh
			addArchiveChecks(result);

		} catch (Exception e) {
			log.catching(e);
			result.markFailed();
		}
		return result;
	}

	private void addCmsChecks(BaselineConformanceCheck result) {
		ConformanceRule<SignedDataWrapper> certificatesCheck = new CertificatesPresentCheck();
		ConformanceRule<SignedDataWrapper> contentTypeCheck = new ContentTypeCheck();
		ConformanceRule<SignedDataWrapper> messageDigestCheck = new MessageDigestCheck();
		ConformanceRule<SignedDataWrapper> signingCertificateCheck = new SigningCertificateCheck();
		ConformanceRule<SignedDataWrapper> signingTimeCheck = new SigningTimeCheck();
		
		// Every rule in the group runs and is recorded even when an earlier one is non-conformant;
		// the order only sets the order of the addResult calls.
		result.addResult(certificatesCheck, certificatesCheck.check(signature));
		result.addResult(contentTypeCheck, contentTypeCheck.check(signature));
		result.addResult(messageDigestCheck, messageDigestCheck.check(signature));
		result.addResult(signingCertificateCheck, signingCertificateCheck.check(signature));
		result.addResult(signingTimeCheck, signingTimeCheck.check(signature));
		
		result.evaluateRules();
	}

	private void addTimestampChecks(BaselineConformanceCheck result) {
		ConformanceRule<SignedDataWrapper> signatureTimestampCheck = new SignatureTimestampCheck();
		
		result.addResult(signatureTimestampCheck, signatureTimestampCheck.check(signature));
		
		result.evaluateRules();
	}

	private void addRevocationChecks(BaselineConformanceCheck result) {
		ConformanceRule<SignedDataWrapper> certRevocationCheck = new CrlPresenceCheck();
		ConformanceRule<SignedDataWrapper> unsignedAttributesCheck = new UnsignedAttributesCheck();
		
		// CRL presence and the prohibited unsigned attributes are both recorded before this
		// group's evaluateRules call.
		result.addResult(certRevocationCheck, certRevocationCheck.check(signature));
		result.addResult(unsignedAttributesCheck, unsignedAttributesCheck.check(signature));
		
		result.evaluateRules();
	}

	private void addArchiveChecks(BaselineConformanceCheck result) {
		ConformanceRule<SignedDataWrapper> archiveTimestampCheck = new ArchiveTimestampCheck();
		
		result.addResult(archiveTimestampCheck, archiveTimestampCheck.check(signature));
		
		result.evaluateRules();
	}
}
