/*
 * Checks a signature element step by step. It returns a non-conformant result with a reason at the
 * first failing step, and throws only for a null element.
 */
package certificate;

import java.util.Base64;

import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import conformance2.ConformanceResult;
import conformance2.ConformanceRule;

import static conformance2.ConformanceResult.conformant;
import static conformance2.ConformanceResult.nonConformant;

/**
 * The signing certificate (the first ds:X509Certificate of ds:KeyInfo) shall be a readable X.509 certificate and an
 * EU qualified certificate (it holds the QcCompliance statement).
 */
public class CertificateRule implements ConformanceRule<Element> {

    @Override
    public ConformanceResult check(Element element) {
        if (element == null) {
            throw new IllegalArgumentException("input could not be null");
        }
        // The search covers every descendant in the XML Signature namespace, not only ds:KeyInfo,
        // and item(0) is the first in document order.
        NodeList certificates = element.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "X509Certificate");
        if (certificates.getLength() == 0) {
            return nonConformant("The signature does not include the signing certificate in ds:KeyInfo");
        }

        CertificateWrapper certificate;
        try {
            // The MIME decoder skips line breaks in the Base64 text. Bad Base64 and data that is
            // not a certificate both surface as IllegalArgumentException.
            certificate = new CertificateWrapper(Base64.getMimeDecoder().decode(certificates.item(0).getTextContent().trim()));
        } catch (IllegalArgumentException e) {
            return nonConformant("The signing certificate is not a valid X.509 certificate");
        }

        // A certificate without a QC statements extension yields an empty statement list, so it
        // fails here as well.
        if (!certificate.getExtensions().hasQcStatement(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance)) {
            return nonConformant("The signing certificate is not a qualified certificate (QcCompliance statement missing)");
        }
        return conformant();
    }

    @Override
    public String getName() {
        return "Kvalifikovaný podpisový certifikát";
    }
}
