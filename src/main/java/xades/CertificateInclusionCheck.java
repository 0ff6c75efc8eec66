/*
 * Passes when at least one ds:X509Certificate element appears anywhere below the given element.
 * Neither where it sits nor whether it is the signing certificate is examined.
 */
package xades;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

public class CertificateInclusionCheck implements ConformanceRule<Element> {
    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        NodeList x509Certificates = element.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
        // Zero matches is the only failing case; any count from one upward is conformant.
        if (x509Certificates.getLength() == 0) {
            return nonConformant("The generator shall include the signing certificate as content of " +
                "ds:KeyInfo/X509Data/X509Certificate element");
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Uvedenie podpisového certifikátu v podpise";
    }
}
