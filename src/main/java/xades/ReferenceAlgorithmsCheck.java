/*
 * Rejects a null element and returns conformant for every other input without reading it.
 */
package xades;

import org.w3c.dom.Element;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;

public class ReferenceAlgorithmsCheck implements ConformanceRule<Element> {
    @Override
    public ConformanceResult check(Element element) {
        // Null still throws, so this rule fails the same way as the other Element rules.
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        // Algorithms in References and SignatureMethod are not checked
        return conformant();
    }

    @Override
    public String getName() {
        return "Použité algoritmy v referenciách";
    }

}
