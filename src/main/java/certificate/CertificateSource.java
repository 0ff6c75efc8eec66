/*
 * Holds a fixed list of certificates and answers Finder lookups by running a Selector over it in
 * list order.
 */
package certificate;

import app.certificate.Finder;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.bouncycastle.util.Selector;

/**
 * A list of certificates searched with selectors.
 */
public class CertificateSource implements Finder<CertificateWrapper> {

    private final List<CertificateWrapper> certificates;

    /**
     * A null list becomes an empty one; a given list is stored without copying, so later changes
     * to it show here.
     */
    public CertificateSource(List<CertificateWrapper> certificates) {
        this.certificates = certificates == null ? Collections.<CertificateWrapper>emptyList() : certificates;
    }

    /** @return all certificates of the source */
    public List<CertificateWrapper> getAll() {
        return certificates;
    }

    @Override
    public <F extends Selector<CertificateWrapper>> Optional<CertificateWrapper> findFirst(F selector) {
        // Returns the first match in list order, or an empty Optional.
        return certificates.stream().filter(selector::match).findFirst();
    }
}
