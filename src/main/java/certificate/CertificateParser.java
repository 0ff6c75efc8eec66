package certificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

/**
 * Reads X.509 certificates (DER or PEM) into JCA certificates and compares certificates.
 */
public final class CertificateParser {

    private CertificateParser() {
    }

    /** @return the certificate read from DER or PEM data */
    public static X509Certificate parseCertificate(byte[] data) throws CertificateException {
        // Empty data is refused before the factory; the factory accepts DER or PEM and reads only
        // the first certificate in the data.
        if (data == null || data.length == 0) {
            throw new CertificateException("Certificate data could not be empty");
        }
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(data));
    }

    /** @return the certificate read from DER or PEM data; an unreadable certificate is an {@link IOException} */
    public static X509Certificate parse(byte[] data) throws IOException {
        try {
            return parseCertificate(data);
        } catch (CertificateException e) {
            throw new IOException("Could not parse certificate", e);
        }
    }

    /** @return whether both are the same certificate (equal DER encodings) */
    public static boolean isSameCertificate(CertificateWrapper first, CertificateWrapper second) throws IOException {
        // Two nulls are the same certificate; one null is not. Otherwise the DER encodings are
        // compared byte by byte.
        if (first == null || second == null) {
            return first == second;
        }
        return Arrays.equals(first.getEncoded(), second.getEncoded());
    }
}
