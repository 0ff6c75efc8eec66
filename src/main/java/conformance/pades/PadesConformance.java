/*
 * Evaluates one named PDF signature against baseline rules in four groups. The groups cover CMS
 * content, a signature or document timestamp, the PDF's DSS catalog, and a document timestamp
 * after it. The constructor takes the CMS bytes from the Contents entry of the signature
 * dictionary and parses them once into a list. The CMS rules and the signature-timestamp rule read
 * that list, while the other rules read the PDF through the reader. Each group adds its results
 * and then calls evaluateRules on the shared result.
 */
package conformance.pades;

import archive.timestamp.CmsAttributeUtils;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfString;

import java.util.LinkedList;
import java.util.List;

import org.bouncycastle.asn1.cms.SignedData;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

import dss.DssCatalogCheck;
import synotix.DocumentTimestampAfterDssCheck;
import signaturetimestamp.DocumentTimestampCheck;
import signaturetimestamp.SignatureTimestampCheck;
import sign.validation.ProhibitedAttributeValidator;
import sign.validation.SignerCertificateValidator;
import sign.validation.SigningCertificateValidator;
import sign.validation.SigningTimePdfValidator;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

/**
 * Evaluates the PAdES baseline conformance of one signature of a PDF document,
 * level by level: B-B, B-T, B-LT and B-LTA.
 */
public class PadesConformance extends BaselineProvider {

	private final XLogger log = XLoggerFactory.getXLogger(PadesConformance.class);
	private final PdfReader reader;
	/**
	 * The list holds at most one entry. It stays empty when parsing fails, and getBaseline then
	 * returns an empty result.
	 */
	private final List<SignedData> signedDataList = new LinkedList<>();

	public PadesConformance(PdfReader reader, String signatureName) {
		this.reader = reader;
		// The signature dictionary is looked up by name, and the original bytes of its Contents
		// string are used as the CMS encoding.
		final PdfDictionary cmsDic = reader.getAcroFields().getSignatureDictionary(signatureName);
		final PdfString contents = cmsDic.getAsString(PdfName.CONTENTS);
		try {
			// Parse failures are logged rather than thrown, so construction completes even when
			// Contents cannot be read.
			signedDataList.add(CmsAttributeUtils.readSignedData(contents.getOriginalBytes()));
		} catch (Exception exc) {
			log.error("Could not read Cades signature from PAdES", exc);
		}
	}

	/**
	 * Returns the Baseline requirement evaluation result
	 *
	 * @return the Baseline requirement
	 */
	@Override
	public BaselineConformanceCheck getBaseline() {
		BaselineConformanceCheck result = new BaselineConformanceCheck();

		// A PDF with no signature fields yields a fresh result with no rules added. So does a
		// signature whose CMS could not be parsed.
		if (reader.getAcroFields().getSignatureNames() == null || reader.getAcroFields().getSignatureNames().isEmpty()) {
			return result;
		}

		if (signedDataList.isEmpty()) {
			return result;
		}

		try {

			// CMS part
			addCmsChecks(result);

			// Signature or document timestamp
			addSignatureChecks(result);

			// Validation data (DSS)
			addTimestampChecks(result);

			// Archive timestamp refresh
			addArchiveChecks(result);

		} catch (Exception e) {
			// An exception in any group stops the later groups and marks the result failed;
			// results from earlier groups remain.
			log.catching(e);
			result.markFailed();
		}
		return result;
	}

	private void addCmsChecks(BaselineConformanceCheck result) {
		final ConformanceRule<List<SignedData>> signingCertificateCheck = new SigningCertificateValidator();
		final ConformanceRule<List<SignedData>>  prohibitedAttributesCheck = new ProhibitedAttributeValidator();
		final ConformanceRule<List<SignedData>>  signerCertificateCheck = new SignerCertificateValidator();
		// The signing time is checked on the PDF reader rather than on the parsed CMS list.
		final ConformanceRule<PdfReader>  signingTimePdfCheck = new SigningTimePdfValidator();
		
		// Check signing certificate
		result.addResult(signingCertificateCheck, signingCertificateCheck.check(signedDataList));

		// Check prohibited attributes
		result.addResult(prohibitedAttributesCheck, prohibitedAttributesCheck.check(signedDataList));

		// Check signer certificate
		result.addResult(signerCertificateCheck, signerCertificateCheck.check(signedDataList));

		// Check SignTime
		result.addResult(signingTimePdfCheck, signingTimePdfCheck.check(reader));

		// Evaluate signature part results
		result.evaluateRules();
	}

	private void addSignatureChecks(BaselineConformanceCheck result) {
		final SignatureTimestampCheck signatureTimestampCheck = new SignatureTimestampCheck();
		final DocumentTimestampCheck documentTimestampCheck = new DocumentTimestampCheck();

		// Both timestamp checks run up front, whichever of their results ends up recorded.
		ConformanceResult checkSigned = signatureTimestampCheck.check(signedDataList);
		ConformanceResult checkDocument = documentTimestampCheck.check(reader);

		// Either kind of timestamp satisfies this group, so when at least one passes, only the
		// conformant results are recorded. For example, if the signature timestamp is
		// non-conformant and the document timestamp is conformant, only the document timestamp
		// result is added. When both fail, both results are recorded.
		if (checkSigned.getConformant() && checkDocument.getConformant()) {
			// B-T	Signature Timestamp or Document Timestamp existence
			result.addResult(signatureTimestampCheck, checkSigned);
			result.addResult(documentTimestampCheck, checkDocument);
		} else if (checkSigned.getConformant()) {
			result.addResult(signatureTimestampCheck, checkSigned);
		} else if (checkDocument.getConformant()) {
			result.addResult(documentTimestampCheck, checkDocument);
		} else {
			result.addResult(signatureTimestampCheck, checkSigned);
			result.addResult(documentTimestampCheck, checkDocument);
		}
		result.evaluateRules();
	}

	private void addTimestampChecks(BaselineConformanceCheck result) {
		final DssCatalogCheck dssCheck = new DssCatalogCheck();
		
		// Check /DSS Catalog
		result.addResult(dssCheck, dssCheck.check(reader));

		result.evaluateRules();
	}

	private void addArchiveChecks(BaselineConformanceCheck result) {
		final DocumentTimestampAfterDssCheck synoTixCheck = new DocumentTimestampAfterDssCheck();

		// B-LTA Document Timestamp existence
		result.addResult(synoTixCheck, synoTixCheck.check(reader));

		result.evaluateRules();
	}
}
