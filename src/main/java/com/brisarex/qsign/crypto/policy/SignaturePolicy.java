package com.brisarex.qsign.crypto.policy;

/**
 * A signature policy (ETSI TR 102 272 ASN.1 SignaturePolicy) read from its DER encoding; see {@link SignaturePolicy2}
 * for its parts.
 */
public class SignaturePolicy extends SignaturePolicy2 {

    /**
     * Parsing happens in SignaturePolicy2, and its failures propagate unchanged.
     */
    public SignaturePolicy(byte[] contents) throws Exception {
        super(contents);
    }
}
