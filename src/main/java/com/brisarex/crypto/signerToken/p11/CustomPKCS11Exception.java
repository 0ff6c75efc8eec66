/*
 * Token-layer exception for PKCS#11 failures; each constructor passes its message, cause or both
 * unchanged to SignerTokenException.
 */
package com.brisarex.crypto.signerToken.p11;

public class CustomPKCS11Exception extends SignerTokenException
{
    public CustomPKCS11Exception(String message) {
        super(message);
    }

    public CustomPKCS11Exception(Exception e)
    {
        super(e);
    }

    public CustomPKCS11Exception(String message, Throwable cause)
    {
        super(message, cause);
    }

}
