/*
 * SignedDataCertificateSource builds a certificate source from the certificates field of a CMS
 * SignedData. It keeps only the plain certificate entries that can be read, and logs and skips the
 * rest.
 */
package revocation;

import certificate.CertificateSource;
import certificate.CertificateWrapper;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.SignedData;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The certificates carried in a CMS SignedData (its certificates field), as a certificate source.
 */
public class SignedDataCertificateSource extends CertificateSource {

    private static final XLogger logger = XLoggerFactory.getXLogger(SignedDataCertificateSource.class);

    public SignedDataCertificateSource(SignedData signedData) {
        // Extraction has to be static because it must run before the superclass constructor
        // receives the list.
        super(extractCertificates(signedData));
    }

    private static List<CertificateWrapper> extractCertificates(SignedData signedData) {
        List<CertificateWrapper> certificates = new ArrayList<>();
        // A null SignedData, or one without a certificates field, gives an empty source instead of
        // an error.
        if (signedData == null || signedData.getCertificates() == null) {
            return certificates;
        }
        for (ASN1Encodable choice : signedData.getCertificates()) {
            // other choices (attribute certificates, other formats) are tagged
            if (choice.toASN1Primitive() instanceof ASN1Sequence) {
                try {
                    certificates.add(new CertificateWrapper(choice));
                } catch (IllegalArgumentException e) {
                    // An unreadable certificate is skipped, so one bad entry does not make the
                    // whole source fail.
                    logger.warn("Could not read certificate from SignedData", e);
                }
            }
        }
        return certificates;
    }
}
