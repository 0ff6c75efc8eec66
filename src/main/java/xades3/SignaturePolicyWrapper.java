/*
 * Reads a XAdES signature policy identifier into plain values: the policy identifier with any OID
 * URN prefix removed, the policy hash's digest algorithm mapped through DigestAlgorithms, and the
 * raw digest value. The constructor caches the explicit policy id and the implied marker once.
 * Every getter returns null when the pieces it needs are absent, including when no identifier was
 * given.
 */
package xades3;

import org.etsi.uri._01903.v1_3.DigestAlgAndValueType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdType;
import org.etsi.uri._01903.v1_3.SignaturePolicyIdentifierType;

import app.crypto.DigestAlgorithms;

public class SignaturePolicyWrapper {

    SignaturePolicyIdentifierType policyIdentifier;
    SignaturePolicyIdType policyId;
    Object implied;

    public SignaturePolicyWrapper(SignaturePolicyIdentifierType policyIdentifier) {
        this.policyIdentifier = policyIdentifier;

        if(policyIdentifier != null)
        {
            policyId = policyIdentifier.getSignaturePolicyId();
            implied = policyIdentifier.getSignaturePolicyImplied();
        }
    }

    public String getIdentifier() {

        if(policyId == null || policyId.getSigPolicyId() == null || policyId.getSigPolicyId().getIdentifier() == null)
            return null;

        String policyIdentifier = policyId.getSigPolicyId().getIdentifier().getValue();
        if(policyIdentifier == null)
            return null;
        // The prefix check ignores case, so "URN:OID:1.2.3" yields "1.2.3", and values without the
        // prefix are returned unchanged.
        if(!policyIdentifier.toLowerCase().startsWith("urn:oid:"))
            return policyIdentifier;
        return policyIdentifier.substring("urn:oid:".length());
    }

    public String getDigestAlgorithm() {
        if(policyId == null || policyId.getSigPolicyHash() == null || policyId.getSigPolicyHash().getDigestMethod() == null)
            return null;

        String algorithm = policyId.getSigPolicyHash().getDigestMethod().getAlgorithm();

        // The algorithm URI is converted with oidFromDigestName before it is returned.
        return DigestAlgorithms.oidFromDigestName(algorithm);
    }

    public byte[] getDigestValue() {
        if (policyId == null || policyId.getSigPolicyHash() == null)
            return null;

        DigestAlgAndValueType d = policyId.getSigPolicyHash();

        byte[] digestValue = d.getDigestValue();

        return digestValue;
    }

    /**
     * Only an explicit policy id counts, so a signature with just an implied policy gives false.
     */
    public boolean hasPolicy() {
        return policyId != null;
    }
}
