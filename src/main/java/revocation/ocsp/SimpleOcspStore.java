/*
 * Wraps a caller-supplied list of OCSP responses as an OcspResponseStore.
 */
package revocation.ocsp;

import java.util.List;

import ocsp.OcspResponse;

public class SimpleOcspStore extends OcspResponseStore {
    public SimpleOcspStore(List<OcspResponse> responses) {
        super(responses);
    }
}
