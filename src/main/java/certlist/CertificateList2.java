package certlist;

import certificate.CertificateSource;
import certificate.CertificateWrapper;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * Certificates carried by a signature (its own certificates or its time stamps' certificates), as a certificate source.
 */
public class CertificateList2 extends CertificateSource {

    public CertificateList2(List<CertificateWrapper> certificates) {
        super(certificates);
    }

    /**
     * A null list gives an empty source. Otherwise every element is wrapped, in list order.
     */
    public static CertificateList2 of(List<X509Certificate> certificates) {
        List<CertificateWrapper> wrappers = new ArrayList<>();
        if (certificates != null) {
            for (X509Certificate certificate : certificates) {
                wrappers.add(new CertificateWrapper(certificate));
            }
        }
        return new CertificateList2(wrappers);
    }
}
