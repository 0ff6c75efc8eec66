/*
 * Reads the revocation rules: element 0 is the signer's revocation requirement, and element 1 must
 * be a tagged object whose tag 0 content gives the validation requirement.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;

public class RevocationRules {
    private RevocationRequirement sigRevReq;
    private RevocationRequirement valRevReq;

    public RevocationRequirement getSigRevReq() {
        return sigRevReq;
    }

    public RevocationRequirement getValRevReq() {
        return valRevReq;
    }

    public RevocationRules(ASN1Encodable rules) throws IOException, Exception {
        ASN1Sequence rulesSeq = (ASN1Sequence) rules;
        sigRevReq = new RevocationRequirement(rulesSeq.getObjectAt(0));
        ASN1TaggedObject  taggedObj =  (ASN1TaggedObject) rulesSeq.getObjectAt(1);
        // Any other tag leaves valRevReq null, so callers must check it for null.
        if(taggedObj.getTagNo() == 0) {
            valRevReq = new RevocationRequirement(taggedObj.getBaseObject());
        }
    }
}
