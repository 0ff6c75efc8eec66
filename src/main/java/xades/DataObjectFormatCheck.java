/*
 * Requires at least one xades:DataObjectFormat below the given element, then checks each one in
 * document order for an ObjectReference attribute and a xades:MimeType element. The first format
 * that fails either test ends the check with the message for that test.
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
 * Implementations claiming conformance to the present document shall generate one xades:DataObjectFormat for each signed data object,
 * except the xades:SignedProperties element.
 * <p>
 * Implementations claiming conformance to the present document shall generate ObjectReference optional attribute.
 */
public class DataObjectFormatCheck implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }

        NodeList dataObjectFormats =  element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#", "DataObjectFormat");

        // With no formats the loop would pass without checking anything, so the empty case is
        // rejected first.
        if (dataObjectFormats.getLength() == 0) {
            return nonConformant("Implementations claiming conformance to the present document shall generate " +
                "one xades:DataObjectFormat for each signed data object, " +
                "except the xades:SignedProperties element.");
        }

        for (int i = 0; i < dataObjectFormats.getLength(); i++) {
            Element dataObjFormat = (Element) dataObjectFormats.item(i);

            String ref = XmlUtil.getAttributeValue(dataObjFormat, "ObjectReference");

            // The attribute is tested before MimeType, so a format lacking both reports only the
            // ObjectReference failure.
            if (ref == null) {
                return nonConformant("Attribute ObjectReference is mandatory.");
            }

            Element mime = XmlUtil.getFirstElement(dataObjFormat, "MimeType", "http://uri.etsi.org/01903/v1.3.2#");
            if (mime == null) {
                // The reference value is appended so the message names the format that lacks its
                // MimeType, for example "#obj1" for ObjectReference="#obj1".
                return nonConformant("MimeType is mandatory element. DataObjectFormat with missing MimeType: " + ref);
            }
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na element SigningCertificate";
    }


}
