/*
 * Checks every ds:SignedInfo below the given element. It fails on the first one whose
 * CanonicalizationMethod is missing, has no Algorithm attribute, or names a with-comments
 * algorithm.
 */
package xades;

import com.brisarex.qsign.xml.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * The generator should use canonicalization algorithms "without comments".
 */
public class CanonicalizationMethodCheck implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        NodeList signedInfoList = element.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "SignedInfo");
        // Element.getElementsByTagNameNS searches descendants only, so the given element itself is
        // never counted, even if it is a SignedInfo.
        if (signedInfoList.getLength() == 0) {
            return nonConformant("Signature doesn't contain SignedInfo element");
        }
        for (int i = 0; i < signedInfoList.getLength(); i++) {
            Element signedInfo = (Element) signedInfoList.item(i);

            Element canonicalizationMethod = XmlUtil.getFirstElement(signedInfo, "CanonicalizationMethod",
                "http://www.w3.org/2000/09/xmldsig#");
            if (canonicalizationMethod == null) {
                return nonConformant("Could not find CanonicalizationMethod element");
            }
            String cnMethodValue = XmlUtil.getAttributeValue(canonicalizationMethod, "Algorithm");
            if (cnMethodValue == null) {
                return nonConformant("CanonicalizationMethod.Algorithm is null");
            }
            // Matching is on the lowercased suffix, so an Algorithm ending in "#WithComments"
            // becomes "...#withcomments" and fails, while a URI ending in anything else passes.
            boolean withComments = cnMethodValue.toLowerCase().endsWith("withcomments");
            if (withComments) {
                return nonConformant("The generator should not use canonicalization " +
                    "algorithms \"with comments\"");
            }
        }
        // Reached only when every SignedInfo has passed all three tests.
        return conformant();
    }

    @Override
    public String getName() {
        return "Použitý kanonizačný algoritmus";
    }
}
