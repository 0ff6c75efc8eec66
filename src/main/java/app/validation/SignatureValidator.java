/*
 * Runs a fixed series of conformance rules over one SignedData and collects their outcomes in a
 * baseline check object for the caller. The rules run in four groups in a fixed order: attributes,
 * signature time stamp, long-term data, then archive time stamp. Each group records a result per
 * rule and then asks the check object to evaluate what it holds. Any exception from a rule stops
 * the remaining groups and marks the check as failed.
 */
package app.validation;

import app.archive.ArchiveTimestampCheck;
import app.attributes2.ContentTypeCheck;
import app.attributes2.SignerCertificateCheck;
import app.attributes2.SigningCertificateCheck;
import app.attributes2.SigningTimeCheck;
import app.timestamp4.SignatureTimestampCheck;
import app.validity.LongTermValidityCheck;
import app.validity.UnsignedAttributesCheck;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;

import conformance2.ConformanceRule;

import org.bouncycastle.asn1.cms.SignedData;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignatureValidator extends BaselineProvider {
    private final XLogger log = XLoggerFactory.getXLogger(SignatureValidator.class);

    /**
     * Held for the validator's lifetime and passed unchanged to every rule; the constructor does
     * not test it for null.
     */
    private final SignedData signedData;

    public SignatureValidator(SignedData signedData) {
        this.signedData = signedData;
    }

    @Override
    public BaselineConformanceCheck getBaseline() {
        BaselineConformanceCheck baselineConformanceCheck = new BaselineConformanceCheck();

        // For example, with a null SignedData the first rule throws IllegalArgumentException
        // before addResult is called, so no group runs further and the returned object is marked
        // failed.
        try {

            runAttributeChecks(baselineConformanceCheck);

            runTimestampChecks(baselineConformanceCheck);

            runLongTermChecks(baselineConformanceCheck);

            runArchiveChecks(baselineConformanceCheck);

        } catch (Exception e) {
            log.catching(e);
            baselineConformanceCheck.markFailed();
        }

        return baselineConformanceCheck;
    }

    /**
     * All four attribute results are added before evaluateRules is called for this group.
     */
    private void runAttributeChecks(BaselineConformanceCheck baselineConformanceCheck) {
        ConformanceRule<SignedData> contentTypeCheck = new ContentTypeCheck();
        ConformanceRule<SignedData> cert0C1Check = new SigningCertificateCheck();
        ConformanceRule<SignedData> cert0C2Check = new SignerCertificateCheck();
        ConformanceRule<SignedData> stC1Check = new SigningTimeCheck();

        baselineConformanceCheck.addResult(contentTypeCheck, contentTypeCheck.check(signedData));
        baselineConformanceCheck.addResult(cert0C1Check, cert0C1Check.check(signedData));
        baselineConformanceCheck.addResult(cert0C2Check, cert0C2Check.check(signedData));
        baselineConformanceCheck.addResult(stC1Check, stC1Check.check(signedData));

        baselineConformanceCheck.evaluateRules();
    }

    private void runTimestampChecks(BaselineConformanceCheck baselineConformanceCheck) {
        ConformanceRule<SignedData> C1Check = new SignatureTimestampCheck();

        baselineConformanceCheck.addResult(C1Check, C1Check.check(signedData));

        baselineConformanceCheck.evaluateRules();
    }

    /**
     * Pairs the rule that wants certificates and CRLs present with the rule that rejects a fixed
     * list of unsigned attributes.
     */
    private void runLongTermChecks(BaselineConformanceCheck baselineConformanceCheck) {
        ConformanceRule<SignedData> cL1Check = new LongTermValidityCheck();
        ConformanceRule<SignedData> unsignedAttributesCheck = new UnsignedAttributesCheck();

        baselineConformanceCheck.addResult(cL1Check, cL1Check.check(signedData));
        baselineConformanceCheck.addResult(unsignedAttributesCheck, unsignedAttributesCheck.check(signedData));

        baselineConformanceCheck.evaluateRules();
    }

    private void runArchiveChecks(BaselineConformanceCheck baselineConformanceCheck) {
        ConformanceRule<SignedData> cA1Check = new ArchiveTimestampCheck();

        baselineConformanceCheck.addResult(cA1Check, cA1Check.check(signedData));

        baselineConformanceCheck.evaluateRules();
    }
}
