package com.brisarex.crypto.trustedList;

import java.util.Date;

/**
 * An item of the Slovak list of trusted items: the expected hash of a certificate or a signature policy and the
 * period the item is trusted in.
 */
public abstract class TrustedEntry {

    private final Date notBefore;
    private final Date notAfter;
    private final String hashAlgorithm;
    /**
     * Dates and hash are kept and returned as given, not copied, so a caller's change shows in
     * this entry.
     */
    private final byte[] expectedHash;

    /**
     * @param notBefore start of the trusted period
     * @param notAfter end of the trusted period, or null when it is open
     * @param hashAlgorithm the hash algorithm (OID, URI or name)
     * @param expectedHash the expected hash value
     */
    protected TrustedEntry(Date notBefore, Date notAfter, String hashAlgorithm, byte[] expectedHash) {
        this.notBefore = notBefore;
        this.notAfter = notAfter;
        this.hashAlgorithm = hashAlgorithm;
        this.expectedHash = expectedHash;
    }

    public Date getNotBefore() {
        return notBefore;
    }

    /**
     * Null means the trusted period has no end.
     */
    public Date getNotAfter() {
        return notAfter;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public byte[] getExpectedHash() {
        return expectedHash;
    }
}
