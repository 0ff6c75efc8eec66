package certstore;

import app.crypto.DigestResult;
import app.crypto.selector.DigestSelector;

/**
 * Key of a certificate in a certificate cache: the digest of its encoding (see {@link DigestSelector}).
 */
public class CertificateDigestKey extends DigestSelector {

    /**
     * The digest comes from the caller as it is; nothing is hashed here.
     */
    public CertificateDigestKey(DigestResult digest) {
        super(digest);
    }
}
