package com.brisarex.security.provider;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;

/**
 * SHA256withECDSA of the program's provider. Its signatures are DER encoded (SEQUENCE of r and s); XML signatures
 * need them converted to r||s (see {@code ec.EcSignatureConverter}).
 */
public class Signature256withECDSA extends SignatureBase {

    /**
     * With an EC key the raw operation is NONEwithECDSA over the bare 32-byte SHA-256 hash.
     */
    public Signature256withECDSA() {
        super("SHA256withECDSA", "SHA-256", NISTObjectIdentifiers.id_sha256, "EC");
    }
}
