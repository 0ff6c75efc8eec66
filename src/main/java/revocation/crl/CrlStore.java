/*
 * Holds a fixed list of CRLs and returns the most recently issued one that a selector accepts.
 */
package revocation.crl;

import app.certificate.Finder;

import java.util.List;
import java.util.Optional;

import pki.CrlData;
import org.bouncycastle.util.Selector;

public abstract class CrlStore implements Finder<CrlData> {
    private final List<CrlData> crls;

    public CrlStore(List<CrlData> crls) {
        this.crls = crls;
    }

    @Override
    public <F extends Selector<CrlData>> Optional<CrlData> findFirst2(F crlSelector) {

        if (crls == null || crls.isEmpty()) {
            return Optional.empty();
        }

        return crls.stream()
                .filter(crlSelector::match)
                .min((crl1, crl2) -> {
                    if (crl1.getThisUpdate().getDate().after(crl2.getThisUpdate().getDate())) {
                        return -1;
                    }
                    if (crl1.getThisUpdate().getDate().before(crl2.getThisUpdate().getDate())) {
                        return 1;
                    }
                    return 0;
                });
    }

}
