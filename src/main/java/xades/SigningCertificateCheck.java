package xades;

import com.brisarex.qsign.xml.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * The generator shall include SigningCertificate element.
 * <p>
 * The generator shall not generate xades:Cert children's URI optional attribute.
 * <p>
 * xades:SigningCertificate/CertDigest element shall contain the digest value of the signing certificate
 * present within ds:KeyInfo element and the identifier of the corresponding digest algorithm.
 * <p>
 * xades:SigningCertificate/IssuerSerial element shall contain the IssuerSerial of the signing
 * certificate present within ds:KeyInfo element.
 */
public class SigningCertificateCheck implements ConformanceRule<Element> {
    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }
        NodeList signingCertificateList =  element.getElementsByTagNameNS("http://uri.etsi.org/01903/v1.3.2#",
            "SigningCertificate");
        if (signingCertificateList.getLength() == 0) {
            return nonConformant("The generator shall include SigningCertificate element");
        }

        // Every SigningCertificate is checked, but only the first Cert child of each. Further Cert
        // elements are not inspected.
        for (int i = 0; i < signingCertificateList.getLength(); i++) {

            Element signingCertificate = (Element) signingCertificateList.item(i);
            Element cert = XmlUtil.getFirstElement(signingCertificate, "Cert", "http://uri.etsi.org/01903/v1.3.2#");

            if (cert == null) {
                return nonConformant("SigningCertificate element does not contain Cert element");
            }

            // Any non-null URI value fails, whatever it contains.
            String uri = XmlUtil.getAttributeValue(cert, "URI");
            if (uri != null) {
                return nonConformant("The generator shall not generate xades:Cert children's URI optional attribute.");
            }

            // Checks run in order: Cert, URI, CertDigest, IssuerSerial. The first failure is
            // reported. Only the presence of CertDigest and IssuerSerial is tested. The digest is
            // not compared with the certificate in ds:KeyInfo, and the issuer and serial values
            // are not read.
            Element digest = XmlUtil.getFirstElement(cert, "CertDigest", "http://uri.etsi.org/01903/v1.3.2#");
            if (digest == null) {
                return nonConformant("xades:SigningCertificate/CertDigest element shall contain the digest value of the signing certificate\n" +
                    "present within ds:KeyInfo element and the identifier of the corresponding digest algorithm.");
            }
            Element issuerSerial = XmlUtil.getFirstElement(cert, "IssuerSerial", "http://uri.etsi.org/01903/v1.3.2#");
            if (issuerSerial == null) {
                return nonConformant("xades:SigningCertificate/IssuerSerial element shall contain the IssuerSerial of the signing\n" +
                    "certificate present within ds:KeyInfo element.");
            }
        }

        return conformant();
    }

    @Override
    public String getName() {
        return "Požiadavky na element SigningCertificate";
    }
}
