/*
 * Counts ds:Reference elements anywhere below the given element and passes when there are two or
 * more.
 */
package xades;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * Requires at least two references: the signed data and xades:SignedProperties.
 */
public class ReferencesCheck implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        NodeList references = element.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Reference");

        // Only the number is tested: a single reference gives 1 and fails, and any two references
        // give 2 and pass, whatever their URIs.
        if (references.getLength() < 2) {
            return nonConformant("Signature should reference at least data and xades:SignedProperties");
        }

        return conformant();
    }

    @Override
    public String getName() {
        return "Referencie na podpísané dáta";
    }
}
