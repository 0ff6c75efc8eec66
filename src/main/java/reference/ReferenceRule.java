/*
 * ReferenceRule fails a XAdES signature element when any listed reference or time-stamp element
 * appears beneath it, and passes otherwise. Only the first match, in table order, is reported.
 */
package reference;

import org.w3c.dom.Element;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * Level LT: the signature shall not incorporate the references to validation data nor the time-stamps over
 * them (the elements of the former XAdES-C and XAdES-X forms).
 */
public class ReferenceRule implements ConformanceRule<Element> {

    private static final String XADES_132 = "http://uri.etsi.org/01903/v1.3.2#";
    private static final String XADES_141 = "http://uri.etsi.org/01903/v1.4.1#";

    /**
     * Each row pairs a namespace with a local name. The V2 forms are looked up in 1.4.1, and the
     * revocation references in 1.3.2.
     */
    private static final String[][] FORBIDDEN = {
        {XADES_141, "CompleteCertificateRefsV2"},
        {XADES_141, "AttributeCertificateRefsV2"},
        {XADES_132, "CompleteRevocationRefs"},
        {XADES_132, "AttributeRevocationRefs"},
        {XADES_141, "SigAndRefsTimeStampV2"},
        {XADES_141, "RefsOnlyTimeStampV2"}};

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }
        for (String[] forbidden : FORBIDDEN) {
            // Checking stops at the first match. A signature holding both CompleteRevocationRefs
            // and RefsOnlyTimeStampV2 gets a message naming only CompleteRevocationRefs.
            if (element.getElementsByTagNameNS(forbidden[0], forbidden[1]).getLength() > 0) {
                return nonConformant("Signature level LT should not contain " + forbidden[1] + " element");
            }
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Nepovolené referencie na overovacie údaje pre úroveň LT";
    }
}
