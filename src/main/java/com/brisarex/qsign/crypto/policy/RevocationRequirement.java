/*
 * Reads a revocation requirement as an index into EnuRevReq, accepting an enumerated value, a
 * sequence whose first element is enumerated, or an integer.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

public class RevocationRequirement {

    EnuRevReq revReq;

    public EnuRevReq getRevReq() {
        return revReq;
    }

    public RevocationRequirement(ASN1Encodable revocationRequirement) throws IOException, Exception {
        if (revocationRequirement instanceof ASN1Enumerated) {
            ((ASN1Enumerated) revocationRequirement).getValue().intValue();

        }

        int tempValue = 0;
        // A sequence that is empty or has a null first element throws an Exception; otherwise its
        // first element must be enumerated.
        if (revocationRequirement instanceof ASN1Sequence) {
            ASN1Sequence revcoationSeq = (ASN1Sequence) revocationRequirement;
           if(revcoationSeq == null || revcoationSeq.size() <= 0 || revcoationSeq.getObjectAt(0) == null) {
               throw new Exception("EnuRevReq  was not found on signature policy");
           }
            tempValue = ((ASN1Enumerated) revcoationSeq.getObjectAt(0)).getValue().intValue();
        } else if (revocationRequirement instanceof ASN1Enumerated) {
            tempValue = ((ASN1Enumerated) revocationRequirement).getValue().intValue();
        } else {
            // Any input that is neither a sequence nor enumerated is cast to an integer, which
            // throws ClassCastException for other types.
            tempValue = ((ASN1Integer) revocationRequirement).getValue().intValue();
        }
        // The value indexes the EnuRevReq constants in declaration order, so 1 selects the second
        // constant; a negative or too-large value throws ArrayIndexOutOfBoundsException.
        revReq = EnuRevReq.values()[tempValue];
    }
}
