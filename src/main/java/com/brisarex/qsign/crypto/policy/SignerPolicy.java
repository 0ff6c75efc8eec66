/*
 * Reads the signer policy: element 0 is parsed as SignerRules and, when a second element exists,
 * it is parsed as a PolicyStringList extension.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;

public class SignerPolicy {
    private SignerRules rules;
    /**
     * Null when the sequence has a single element.
     */
    private PolicyStringList extension;

    public SignerRules getRules() {
        return rules;
    }

    public PolicyStringList getExtension() {
        return extension;
    }

    public SignerPolicy(ASN1Primitive signerPolicy) throws IOException {
        ASN1Sequence signerPolicySequence = (ASN1Sequence) signerPolicy;
        rules = new SignerRules(signerPolicySequence.getObjectAt(0));
        if (signerPolicySequence.size() > 1) {
            extension = new PolicyStringList(signerPolicySequence.getObjectAt(1));
        }

    }

}
