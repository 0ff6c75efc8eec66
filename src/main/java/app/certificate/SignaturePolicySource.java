package app.certificate;

import java.security.NoSuchAlgorithmException;

import com.brisarex.qsign.exceptions.InvalidASN1Exception;

/**
 * A signature policy as the database stores it: its bytes, its identifier and its hash over the policy info.
 */
public interface SignaturePolicySource {

    /** @return the encoded policy */
    byte[] getContent();

    /** @return the policy's hash computed with the digest algorithm over the policy identifier and info */
    byte[] getContent(String hashAlgorithm) throws NoSuchAlgorithmException, InvalidASN1Exception;

    /** @return the policy identifier (OID) */
    String getFileName();
}
