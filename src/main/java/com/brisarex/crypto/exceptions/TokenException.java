/*
 * Common parent of the token exceptions in this package, extending QSignRuntimeException. Its four
 * constructors mirror the standard Throwable ones, so subclasses can forward any mix of message,
 * cause, suppression and stack-trace options.
 */
package com.brisarex.crypto.exceptions;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

public class TokenException extends QSignRuntimeException {
    public TokenException(String message) {
        super(message);
    }

    public TokenException(String message, Throwable cause) {
        super(message, cause);
    }

    public TokenException(Throwable cause) {
        super(cause);
    }

    public TokenException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
