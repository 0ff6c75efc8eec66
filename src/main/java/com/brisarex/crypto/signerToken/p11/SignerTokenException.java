/*
 * Base exception for signer token failures under TokenException; its four constructors forward the
 * message, the cause, and the suppression and stack-trace flags to the parent without adding
 * state.
 */
package com.brisarex.crypto.signerToken.p11;

import com.brisarex.crypto.exceptions.TokenException;

/**
 * Thrown when something related to the token goes wrong.
 */
public class SignerTokenException extends TokenException
{
    public SignerTokenException(String message) {
        super(message);
    }

    public SignerTokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public SignerTokenException(Throwable cause) {
        super(cause);
    }

    public SignerTokenException(String message, Throwable cause, boolean enableSuppression,
        boolean writableStackTrace)
    {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
