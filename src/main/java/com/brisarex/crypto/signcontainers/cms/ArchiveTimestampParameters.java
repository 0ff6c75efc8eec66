/*
 * Immutable pair of a signer index, named hashIndex, and the timestamp token that
 * ArchiveTimestampExtender.extend attaches to that signer.
 */
package com.brisarex.crypto.signcontainers.cms;

import org.bouncycastle.tsp.TimeStampToken;

public class ArchiveTimestampParameters {
    private final int hashIndex;
    private final TimeStampToken timeStampToken;

    public ArchiveTimestampParameters(int hashIndex, TimeStampToken timeStampToken) {
        this.hashIndex = hashIndex;
        this.timeStampToken = timeStampToken;
    }

    public int getHashIndex() {
        return hashIndex;
    }

    public TimeStampToken getTimeStampToken() {
        return timeStampToken;
    }
}
