/*
 * Recognises signature algorithm identifiers by matching the end of the given string against a
 * fixed set of RSA, RSASSA-PSS, ECDSA and other OIDs.
 */
package app.crypto;

/**
 * Signature Method OIDs
 *
 * RSA: 1.2.840.113549.1.1.1
 * SHA1withRSA : 1.2.840.113549.1.1.5
 * SHA256withRSA: 1.2.840.113549.1.1.11
 * SHA384withRSA: 1.2.840.113549.1.1.12
 * SHA512withRSA: 1.2.840.113549.1.1.13

 * ECDSA: 1.2.840.10045.2.1
 * ECDSAwithSHA256: 1.2.840.10045.4.3.2
 * ECDSAwithSHA384: 1.2.840.10045.4.3.3
 * ECDSAwithSHA512: 1.2.840.10045.4.3.4
 */
public class SignatureOids {

    /**
     * endsWith lets prefixed forms such as urn:oid:1.2.840.10045.4.3.2 pass as well as bare OIDs,
     * and any string ending in a listed OID also matches. A null argument throws
     * NullPointerException from endsWith.
     */
    public static boolean isSignatureOid(String oid) {
        return oid.endsWith("1.2.840.113549.1.1.1")
                || oid.endsWith("1.2.840.113549.1.1.5")

                || oid.endsWith("2.16.840.1.101.3.4.3.2")

                || oid.endsWith("1.3.36.3.3.2.5.4.6")
                || oid.endsWith("1.3.36.3.3.2.5.4.5")
                || oid.endsWith("1.3.36.3.3.2.5.4.4")
                || oid.endsWith("1.3.36.3.3.2.5.2.1")

                || oid.endsWith("1.2.840.10045.4.3.4")
                || oid.endsWith("1.2.840.10045.4.3.3")
                || oid.endsWith("1.2.840.10045.4.3.2")
                || oid.endsWith("1.2.840.10045.2.1")

                || oid.endsWith("1.2.840.113549.1.1.10") // RSASSA-PSS oid
                || oid.endsWith("1.2.840.113549.1.1.11") // sha256WithRSAEncryption
                || oid.endsWith("1.2.840.113549.1.1.12") // sha384WithRSAEncryption
                || oid.endsWith("1.2.840.113549.1.1.13"); // sha512WithRSAEncryption
    }

}
