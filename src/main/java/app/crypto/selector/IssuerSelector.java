package app.crypto.selector;

import certificate.CertificateWrapper;

import java.util.Date;

import org.bouncycastle.util.Selector;

/**
 * Selects a certificate that issued the given certificate (its subject is the certificate's issuer and its key
 * verifies the certificate's signature) and that is valid at the given date (any date when null).
 */
public class IssuerSelector implements Selector<CertificateWrapper> {

    private final CertificateWrapper certificate;
    private final Date date;

    public IssuerSelector(CertificateWrapper certificate, Date date) {
        if (certificate == null) {
            throw new IllegalArgumentException("certificate could not be null");
        }
        this.certificate = certificate;
        this.date = date;
    }

    @Override
    public boolean match(CertificateWrapper candidate) {
        if (candidate == null || !certificate.isIssuedBy(candidate)) {
            return false;
        }
        // isValidOn includes both ends of the validity period, and a null date skips the check.
        return date == null || candidate.getCertificateHolder().isValidOn(date);
    }

    @Override
    public Object clone() {
        // The copy shares the same certificate and date.
        return new IssuerSelector(certificate, date);
    }
}
