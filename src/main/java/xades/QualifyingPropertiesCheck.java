/*
 * Requires exactly one xades:QualifyingProperties below the given element, placed directly inside
 * a ds:Object, and no xades:QualifyingPropertiesReference anywhere below it. The tests run in that
 * order and return the first failure.
 */
package xades;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

public class QualifyingPropertiesCheck implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        NodeList qualPropList = element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "QualifyingProperties");
        // Zero matches fail and so do two or more; only a count of exactly one continues.
        if (qualPropList.getLength() != 1) {
            return nonConformant("Should contain only one QualifyingProperties element");
        }

        Node parent = qualPropList.item(0).getParentNode();
        // Local name and namespace are compared ignoring case. A node without a local name yields
        // null, which equalsIgnoreCase treats as unequal, so that case fails.
        if (!"Object".equalsIgnoreCase(parent.getLocalName()) ||
            !"http://www.w3.org/2000/09/xmldsig#".equalsIgnoreCase(parent.getNamespaceURI())) {
            return nonConformant("Parent of QualifyingProperties element should be ds:Object");
        }

        NodeList qualProp = element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#",
            "QualifyingPropertiesReference");
        if (qualProp.getLength() > 0) {
            return nonConformant("Signature should not contains QualifyingPropertiesReference element ");
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Výskyt QualifyingProperties v podpise";
    }
}
