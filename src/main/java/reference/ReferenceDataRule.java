/*
 * ReferenceDataRule passes a XAdES signature element when any of four value containers appears
 * anywhere beneath it. It stops at the first one found, and reports non-conformance when none is
 * present.
 */
package reference;

import org.w3c.dom.Element;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * Level LT: the signature shall incorporate the validation data, the certificate values or the revocation values.
 */
public class ReferenceDataRule implements ConformanceRule<Element> {

    private static final String XADES_132 = "http://uri.etsi.org/01903/v1.3.2#";

    /**
     * All four names are looked up only in the XAdES 1.3.2 namespace, so elements of the same name
     * in another namespace are not counted.
     */
    private static final String[] VALUES = {
        "CertificateValues", "AttrAuthoritiesCertValues", "RevocationValues", "AttributeRevocationValues"};

    @Override
    public ConformanceResult check(Element element) {
        // A null input throws an exception instead of producing a non-conformant result.
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }
        for (String value : VALUES) {
            if (element.getElementsByTagNameNS(XADES_132, value).getLength() > 0) {
                return conformant();
            }
        }
        return nonConformant("No unsigned attribute from level LT is included");
    }

    @Override
    public String getName() {
        return "Overovacie údaje pre úroveň LT";
    }
}
