package validation;

import org.w3c.dom.Element;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * Level T: the signature shall incorporate at least one xades:SignatureTimeStamp, the time-stamp that proves
 * the time against which the signature is validated.
 */
public class ValidationRule implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            // Null is an error, not a non-conformant result.
            throw new IllegalArgumentException("input could not be null");
        }
        // Every descendant is searched, and only the exact v1.3.2 namespace counts. A
        // SignatureTimeStamp nested at any depth passes.
        if (element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SignatureTimeStamp").getLength() == 0) {
            return nonConformant("Signature does not contain SignatureTimeStamp");
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na element SignatureTimeStamp";
    }
}
