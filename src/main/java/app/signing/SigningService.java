/*
 * Contract for a signer that signs digested content and provides its public key.
 */
package app.signing;

import app.digest.DigestedContent;

import java.security.PublicKey;

public interface SigningService {
    byte[] executeSign(DigestedContent digestedContent) throws Exception;

    PublicKey getPublicKey() throws Exception;
}
