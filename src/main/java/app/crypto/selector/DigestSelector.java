/*
 * Matches certificates by hashing their encoding with the algorithm held in the given digest
 * result and comparing the bytes with the expected hash.
 */
package app.crypto.selector;

import app.crypto.DigestResult;
import app.crypto.DigestUtils;
import certificate.CertificateWrapper;

import java.util.Arrays;

import org.bouncycastle.util.Selector;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Selects the certificate whose encoding has the given digest (e.g. the signing certificate of a signature,
 * referenced by its hash).
 */
public class DigestSelector implements Selector<CertificateWrapper> {

    private static final XLogger LOG = XLoggerFactory.getXLogger(DigestSelector.class);

    private final DigestResult digest;

    public DigestSelector(DigestResult digest) {
        if (digest == null) {
            throw new IllegalArgumentException("digest could not be null");
        }
        this.digest = digest;
    }

    @Override
    public boolean match(CertificateWrapper certificate) {
        // A null candidate, or any failure while hashing such as an unknown algorithm, counts as
        // no match, so a search simply moves on.
        if (certificate == null) {
            return false;
        }
        try {
            return Arrays.equals(DigestUtils.digest2(digest.getAlgorithm(), certificate.getEncoded()), digest.getBytes());
        } catch (Exception e) {
            LOG.debug("Could not compute certificate digest", e);
            return false;
        }
    }

    @Override
    public Object clone() {
        // The copy shares the same digest result.
        return new DigestSelector(digest);
    }
}
