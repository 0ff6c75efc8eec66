/*
 * Token exception built from a message and an underlying exception, both passed through unchanged.
 */
package com.brisarex.crypto.signerToken.p11;

public class PKCSReflectionException extends SignerTokenException {

    private static final long serialVersionUID = 8001001L;

    public PKCSReflectionException(String message, Exception e) {
        super(message, e);
    }
}
