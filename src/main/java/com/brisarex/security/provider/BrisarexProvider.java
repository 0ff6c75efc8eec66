package com.brisarex.security.provider;

import java.security.Provider;

/**
 * The program's own JCA provider "BRISAREX_Provider": RSA and ECDSA signatures with SHA-1 and SHA-2 that hash the data
 * themselves and sign only the hash with the key's provider (see {@link SignatureBase}). The algorithms are also
 * known with the suffix "Encryption" (e.g. SHA256withRSAEncryption) and by their OIDs.
 */
public class BrisarexProvider extends Provider {

    private static final long serialVersionUID = 1L;

    private static final String NAME = "BRISAREX_Provider";

    public BrisarexProvider() {
        // This constructor takes the version as a String, which requires Java 9 or later.
        super(NAME, "1.0", "Brisarex QSign signatures (hash here, sign with the key's provider)");
        addSignature("SHA1withRSA", SignatureBase.Sha1WithRsa.class, "1.2.840.113549.1.1.5");
        addSignature("SHA256withRSA", SignatureBase.Sha256WithRsa.class, "1.2.840.113549.1.1.11");
        addSignature("SHA384withRSA", SignatureBase.Sha384WithRsa.class, "1.2.840.113549.1.1.12");
        addSignature("SHA512withRSA", SignatureBase.Sha512WithRsa.class, "1.2.840.113549.1.1.13");
        addSignature("SHA1withECDSA", SignatureBase.Sha1WithEcdsa.class, "1.2.840.10045.4.1");
        addSignature("SHA256withECDSA", Signature256withECDSA.class, "1.2.840.10045.4.3.2");
        addSignature("SHA384withECDSA", SignatureBase.Sha384WithEcdsa.class, "1.2.840.10045.4.3.3");
        addSignature("SHA512withECDSA", SignatureBase.Sha512WithEcdsa.class, "1.2.840.10045.4.3.4");
    }

    /**
     * Each algorithm is reachable under four names. SHA256withRSA also answers to
     * SHA256withRSAEncryption, 1.2.840.113549.1.1.11 and OID.1.2.840.113549.1.1.11. Every alias
     * points at the canonical name.
     */
    private void addSignature(String name, Class<? extends SignatureBase> type, String oid) {
        put("Signature." + name, type.getName());
        put("Alg.Alias.Signature." + name + "Encryption", name);
        put("Alg.Alias.Signature." + oid, name);
        put("Alg.Alias.Signature.OID." + oid, name);
    }
}
