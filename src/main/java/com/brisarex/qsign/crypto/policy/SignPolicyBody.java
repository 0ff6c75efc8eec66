/*
 * Dispatches each context-tagged element of the policy body to its parser: tag 0 to SignerPolicy,
 * tag 1 to CertificatePolicy, tag 2 to TimeLimitsPolicy and tag 4 to PolicyConstraints. Each part
 * stays null when its tag is absent, and tag 3 or any other tag is ignored.
 */
package com.brisarex.qsign.crypto.policy;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DLSequence;

public class SignPolicyBody {
    private SignerPolicy signerPolicy = null;
    private CertificatePolicy certificatePolicy = null;
    private TimeLimitsPolicy limits = null;
    private PolicyConstraints constraints = null;

    public SignerPolicy getSignerPolicy() {
        return signerPolicy;
    }

    public CertificatePolicy getCertificatePolicy() {
        return certificatePolicy;
    }

    public TimeLimitsPolicy getLimits() {
        return limits;
    }

    public PolicyConstraints getConstraints() {
        return constraints;
    }

    public SignPolicyBody(ASN1Encodable policy) throws IOException, CertificateException, Exception {
        DLSequence policySequence = (DLSequence) policy;

        for (Enumeration<?> de = policySequence.getObjects(); de.hasMoreElements();) {
            // Every element must be tagged; an untagged element throws ClassCastException.
            ASN1TaggedObject taggedObject = (ASN1TaggedObject) de.nextElement();
            // The inner object, stripped of its tag, is converted to a primitive, which is the
            // type SignerPolicy and TimeLimitsPolicy take.
            ASN1Primitive primitive = taggedObject.getBaseObject().toASN1Primitive();
            int tagNo = taggedObject.getTagNo();
            // A repeated tag replaces the part parsed from the earlier element.
            switch (tagNo) {
            case 0:
                signerPolicy = new SignerPolicy(primitive);
                break;
            case 1:
                certificatePolicy = new CertificatePolicy(primitive);
                break;
            case 2:
                limits = new TimeLimitsPolicy(primitive);
                break;
            case 4:
                constraints = new PolicyConstraints(primitive);
                break;
            default:
                break;
            }
        }
    }

}
