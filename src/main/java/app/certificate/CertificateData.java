package app.certificate;

import java.io.IOException;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;

/**
 * A certificate as the database stores it (see {@code app.persistence.repository.CertificateDao}).
 */
public interface CertificateData {

    /** @return the certificate in the encoding (e.g. "DER") */
    byte[] getEncoded(String encoding) throws IOException;

    /** @return the issuer's name in the encoding */
    byte[] getIssuerEncoded(String encoding) throws IOException;

    /** @return the subject's name in the encoding */
    byte[] getSubjectEncoded(String encoding) throws IOException;

    /** @return the key identifier of the authority key identifier extension, or null */
    byte[] getAuthorityKeyId();

    /** @return the encoded certificate */
    byte[] getEncoded() throws IOException;

    /** @return the subject key identifier extension's value, or null */
    byte[] getSubjectKeyId();

    /** @return the first HTTP address of the CRL distribution points, or null */
    String getCrlUrl();

    TBSCertificate getTbsCertificate();

    /** @return the basic constraints; an end-entity value when the certificate has none */
    BasicConstraints getBasicConstraints();

    Time getNotBefore();

    Time getNotAfter();

    boolean isSelfSigned();
}
