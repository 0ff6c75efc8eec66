/*
 * Filters CRLs by issue time, issuer name and authority key identifier, for use with the CRL
 * stores' findFirst2.
 */
package revocation.crl;

import java.util.Arrays;
import java.util.Date;

import certificate.CertificateWrapper;
import pki.CrlData;
import org.bouncycastle.util.Selector;

public class CrlSelector<T extends CrlData> implements Selector<T> {

    private final Date notBefore;
    private final Date notAfter;

    private final CertificateWrapper issuer;

    public CrlSelector(Date notBefore, Date notAfter, CertificateWrapper issuer) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.issuer = issuer;
    }

    public boolean matches(T crl) {
        Date thisUpdate = crl.getThisUpdate().getDate();
        // The lower bound is exclusive and the upper bound inclusive: a thisUpdate equal to
        // notBefore is rejected, while one equal to notAfter is accepted.
        if (!(thisUpdate.after(notBefore))) {
            return false;
        }
        if (thisUpdate.after(notAfter)) {
            return false;
        }
        try {
            if (!Arrays.equals(crl.getHolder().getIssuer().getEncoded("DER"), issuer.getSubjectEncoded("DER"))) {
                return false;
            }

            // When the issuer carries no subject key identifier, one is computed if
            // hasKeyId(false) holds. Arrays.equals treats two nulls as equal, so a CRL without an
            // authority key id matches an issuer that has none.
            byte[] subjectKeyId = issuer.getSubjectKeyId();
            if (subjectKeyId == null && issuer.hasKeyId(false)) {
                subjectKeyId = issuer.computeKeyId();
            }
            if (!(Arrays.equals(subjectKeyId, crl.getAuthorityKeyId()))) {
                return false;
            }

            return true;
        } catch (Exception e) {
            // Selector.match cannot throw checked exceptions, so encoding failures surface
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        return new CrlSelector<T>(notBefore, notAfter, issuer);
    }

    @Override
    public boolean match(T crl) {
        return this.matches((T) crl);
    }

}
