/*
 * Wraps a caller-supplied CRL list as a searchable CrlStore.
 */
package revocation.crl;

import java.util.List;

import pki.CrlData;

public class SimpleCrlStore extends CrlStore {
    public SimpleCrlStore(List<CrlData> crls) {
        super(crls);
    }
}
