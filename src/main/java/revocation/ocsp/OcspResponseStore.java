/*
 * Holds a fixed list of OCSP responses and returns the first one that a selector accepts.
 */
package revocation.ocsp;

import app.certificate.Finder;

import java.util.List;
import java.util.Optional;

import ocsp.OcspResponse;
import org.bouncycastle.util.Selector;

public abstract class OcspResponseStore implements Finder<OcspResponse> {
    private final List<OcspResponse> responses;

    public OcspResponseStore(List<OcspResponse> responses) {
        this.responses = responses;
    }

    @Override
    public <F extends Selector<OcspResponse>> Optional<OcspResponse> findFirst2(F responseSelector) {
        if (responses == null || responses.isEmpty()) {
            return Optional.empty();
        }

        // No recency ordering is applied, so list order decides which of several matching
        // responses is returned.
        return responses.stream()
                .filter(responseSelector::match)
                .findFirst();
    }
}
