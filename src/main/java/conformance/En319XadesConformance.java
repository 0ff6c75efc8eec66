/*
 * Builds one BaselineConformanceCheck per call by running four rule lists in a fixed order. The
 * XML rules run against the root element of the validator's document, then the time-stamp,
 * long-term and archive rules against the validator itself. Each list adds one result per rule and
 * then asks the check to evaluate. An exception skips the remaining lists and marks the whole
 * result failed.
 */
package conformance;

import app.verify.lt.LtForbiddenElementsRule;
import app.verify.lt.LtUnsignedAttributesRule;
import app.verify.lta.LtaArchiveTimestampRule;
import app.verify.sigtimestamp.SignatureTimestampRule;

import xades.CanonicalizationMethodCheck;
import xades.CertificateInclusionCheck;
import xades.DataObjectFormatCheck;
import xades.QualifyingPropertiesCheck;
import xades.ReferenceAlgorithmsCheck;
import xades.ReferencesCheck;
import xades.SigningCertificateCheck;
import xades.SigningTimeCheck;

import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;
import org.w3c.dom.Element;

import com.brisarex.conformance.eidas.BaselineConformanceCheck;
import com.brisarex.conformance.eidas.BaselineProvider;
import com.brisarex.crypto.signcontainers.xades.validator.AbstractXadesValidator;
import com.brisarex.crypto.signcontainers.xades.validator.XadesSignatureDetails;
import conformance2.ConformanceRule;

/**
 * Evaluates the XAdES baseline conformance of one signature after ETSI EN 319 132-1, level by level:
 * B-B (signature element), B-T (signature time-stamp), B-LT (validation data) and B-LTA (archive time-stamp).
 */
public class En319XadesConformance extends BaselineProvider {
    private static final XLogger LOGGER = XLoggerFactory.getXLogger(En319XadesConformance.class);

    /**
     * Checked against the DOM root element; results are added in this list's order.
     */
    private final List<ConformanceRule<Element>> signatureChecks = Arrays.asList(
        new CanonicalizationMethodCheck(),
        new DataObjectFormatCheck(),
        new QualifyingPropertiesCheck(),
        new ReferencesCheck(),
        new SigningCertificateCheck(),
        new CertificateInclusionCheck(),
        new SigningTimeCheck(),
        new ReferenceAlgorithmsCheck());

    private final List<ConformanceRule<AbstractXadesValidator>> timestampChecks = Arrays.asList(
        new SignatureTimestampRule());

    private final List<ConformanceRule<AbstractXadesValidator>> longTermChecks = Arrays.asList(
        new LtUnsignedAttributesRule(),
        new LtForbiddenElementsRule());

    private final List<ConformanceRule<AbstractXadesValidator>> archiveChecks = Arrays.asList(
        new LtaArchiveTimestampRule());

    /**
     * For the three later lists it must also be an AbstractXadesValidator; the constructor rejects
     * only null.
     */
    private final XadesSignatureDetails validator;

    public En319XadesConformance(XadesSignatureDetails validator) {
        if (validator == null) {
            throw new IllegalArgumentException("validator could not be null");
        }
        this.validator = validator;
    }

    @Override
    public BaselineConformanceCheck getBaseline() {
        // A new check on each call, so repeated calls share no results.
        BaselineConformanceCheck baseline = new BaselineConformanceCheck();

        try {
            runChecks(signatureChecks, validator.getXmlDocument().getDocumentElement(), baseline);
            // If the validator is not an AbstractXadesValidator, this cast throws
            // ClassCastException. The catch below turns that into a failed baseline, keeping the
            // XML rule results already added.
            AbstractXadesValidator xades = (AbstractXadesValidator) validator;
            runChecks(timestampChecks, xades, baseline);
            runChecks(longTermChecks, xades, baseline);
            runChecks(archiveChecks, xades, baseline);
        } catch (Exception ex) {
            // Results added before the exception stay in the baseline, markFailed is applied on
            // top, and the method still returns the baseline instead of throwing.
            LOGGER.catching(ex);
            baseline.markFailed();
        }

        return baseline;
    }

    /**
     * Runs every rule once on the same input and records each result against its rule, in list
     * order.
     */
    private static <T> void runChecks(List<ConformanceRule<T>> rules, T input, BaselineConformanceCheck baseline) {
        for (ConformanceRule<T> rule : rules) {
            baseline.addResult(rule, rule.check(input));
        }
        // Called after each list, so a full run evaluates four times, each time after more results
        // have been added.
        baseline.evaluateRules();
    }
}
