/*
 * Splits the policy details sequence into its validity period at element 0 and the policy body at
 * element 1, parsing both eagerly in the constructor.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.text.ParseException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DLSequence;

public class PolicyDetails {
    private ValidityPeriod validity;
    private SignPolicyBody policy;

    public SignPolicyBody getPolicy() {
        return policy;
    }

    public ValidityPeriod getValidity() {
        return validity;
    }

    public PolicyDetails(ASN1Encodable details) throws IOException, CertificateException, ParseException, Exception {
        // The cast requires a DLSequence; other ASN1Sequence subclasses throw ClassCastException.
        DLSequence detailsSequence = (DLSequence) details;
        validity = new ValidityPeriod(detailsSequence.getObjectAt(0));
        policy = new SignPolicyBody(detailsSequence.getObjectAt(1));
    }

}
