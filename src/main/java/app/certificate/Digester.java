package app.certificate;

import java.security.NoSuchAlgorithmException;

/**
 * Computes message digests; the algorithm is named by OID, URI or JCA name.
 */
public interface Digester {

    /**
     * Throws NoSuchAlgorithmException when the name matches no digest the implementation knows.
     */
    byte[] digest(String algorithm, byte[] data) throws NoSuchAlgorithmException;
}
