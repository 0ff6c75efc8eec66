/*
 * Passes when at least one xades:SigningTime element appears below the given element. Its text is
 * not read, so neither its format nor whether it is UTC is checked here.
 */
package xades;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * The generator shall include the claimed UTC time when the signature was generated as content of this element.
 */
public class SigningTimeCheck implements ConformanceRule<Element> {
    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }
        NodeList signingTimeList = element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "SigningTime");
        // Only absence fails; several SigningTime elements, or an empty one, still count as
        // present.
        if (signingTimeList.getLength() == 0) {
            return nonConformant("The generator shall include the claimed UTC time when the signature was " +
                "generated as content of this element.");
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na element SigningTime";
    }
}
