/*
 * Reads four integers in a fixed order from a sequence: minimum size, maximum size, minimum count
 * and maximum count.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

public class ValueLimits {
    private int minSize;
    private int maxSize;
    private int minCount;
    private int maxCount;

    public int getMinSize() {
        return minSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public ValueLimits(ASN1Encodable valueLimits) throws IOException {
        ASN1Sequence valueLimitsSeq = (ASN1Sequence) valueLimits;

        // All four elements must be present and must be integers; a shorter sequence or another
        // element type makes the read throw.
        minSize = Asn1Reader.readInt(valueLimitsSeq, 0);
        maxSize = Asn1Reader.readInt(valueLimitsSeq, 1);
        minCount = Asn1Reader.readInt(valueLimitsSeq, 2);
        maxCount = Asn1Reader.readInt(valueLimitsSeq, 3);
    }
}
