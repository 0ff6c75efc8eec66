/*
 * Accepts OCSP responses that are basic responses and contain an entry whose thisUpdate is after a
 * cutoff time.
 */
package revocation.ocsp;

import java.util.Date;

import certificate.CertificateWrapper;
import ocsp.OcspResponse;
import org.bouncycastle.asn1.ocsp.SingleResponse;
import org.bouncycastle.util.Selector;

public class OcspResponseSelector<T extends OcspResponse> implements Selector<T> {

    private final Date notBefore;
    private final CertificateWrapper issuer;

    public OcspResponseSelector(Date notBefore, CertificateWrapper issuer) {
        this.notBefore = notBefore;
        this.issuer = issuer;
    }

    public boolean matches(OcspResponse crl) {
        if (crl == null || !crl.isBasicResponse()) {
            return false;
        }
        try {
            // The lookup uses the issuer certificate passed to the constructor; a response with no
            // matching entry is rejected.
            SingleResponse resp = crl.findSingleResponse(issuer);

            // thisUpdate must be strictly after notBefore, so equal times are rejected.
            if (resp == null || !resp.getThisUpdate().getDate().after(notBefore)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            // Wrapped because Selector.match cannot throw checked exceptions.
            throw new RuntimeException(e);
        }
    }

    @Override
    public Object clone() {
        return new OcspResponseSelector<T>(notBefore, issuer);
    }

    @Override
    public boolean match(T response) {
        return this.matches((T) response);
    }

}
