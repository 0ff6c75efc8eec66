/*
 * Runs a fixed set of conformance rules against one signature element and gathers their results
 * into a new baseline each time getBaseline is called. The rules come in four groups that run in a
 * fixed order: signature structure, validation, references, then certificate. After each group the
 * baseline is asked to evaluate the rules added so far. An exception from any rule stops the
 * remaining groups and marks the baseline failed, while results already added stay in it.
 */
package conformance;

import xades.CanonicalizationMethodCheck;
import xades.DataObjectFormatCheck;
import xades.QualifyingPropertiesCheck;
import xades.ReferencesCheck;
import xades.SigningCertificateCheck;
import xades.CertificateInclusionCheck;
import xades.SigningTimeCheck;
import xades.ReferenceAlgorithmsCheck;

import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Element;

import certificate.CertificateRule;
import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;
import conformance2.ConformanceResult;
import conformance2.ConformanceRule;
import reference.ReferenceDataRule;
import reference.ReferenceRule;
import validation.ValidationRule;

public class EidasChecker extends BaselineProvider {
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(EidasChecker.class);

    List<ConformanceRule> signatureChecks = Arrays.asList(
        new CanonicalizationMethodCheck(),
        new DataObjectFormatCheck(),
        new QualifyingPropertiesCheck(),
        new ReferencesCheck(),
        new SigningCertificateCheck(),
        new CertificateInclusionCheck(),
        new SigningTimeCheck(),
        new ReferenceAlgorithmsCheck());

    List<ConformanceRule> validationChecks = Arrays.asList(
        new ValidationRule());

    List<ConformanceRule> referenceChecks = Arrays.asList(
        new ReferenceRule(),
        new ReferenceDataRule());

    List<ConformanceRule> certificateChecks = Arrays.asList(
        new CertificateRule());

    private final Element signature;

    /**
     * The element is required up front because every rule run by runChecks receives this same
     * element, so null is rejected once here rather than in each rule.
     */
    public EidasChecker(Element signature) {
        if (signature == null) {
            throw new IllegalArgumentException("element could not be null");
        }
        this.signature = signature;
    }

    @Override
    public BaselineConformanceCheck getBaseline() {
        BaselineConformanceCheck baseline = new BaselineConformanceCheck();

        try {
            runChecks(signatureChecks, baseline);
            runChecks(validationChecks, baseline);
            runChecks(referenceChecks, baseline);
            runChecks(certificateChecks, baseline);
        } catch (Exception ex) {
            LOGGER.catching(ex);
            baseline.markFailed();
        }

        return baseline;

    }

    /**
     * Adds each rule's result in list order and then evaluates the baseline. If a rule throws,
     * evaluateRules is not called for that group.
     */
    private void runChecks(List<ConformanceRule> rules, BaselineConformanceCheck baseline) {
        for (ConformanceRule rule : rules) {
            ConformanceResult result = rule.check(signature);
            baseline.addResult(rule, result);
        }

        baseline.evaluateRules();
    }
}
