/*
 * Pairs a failure message with an UnableReason category, so callers can branch on why extending a
 * signature failed. With the no-argument constructor both reason and message stay null, and
 * toString then returns null because it simply returns getMessage.
 */
package com.brisarex.crypto.exceptions;

public class UnableToExtendSignatureException extends Exception {

    private UnableReason Reason;

    /**
     * Categories for the thrower to choose from; the exception attaches no behaviour to any of
     * them.
     */
    public enum UnableReason {
        Unknown,
        CannotAdd,
        InvalidSignature,
        CanNotDetermine,
        NoSignature,
        NotSupported
    }

    public UnableToExtendSignatureException() {
    }

    @Override
    public String toString() {
        return getMessage();
    }

    public UnableReason getReason() {
        return Reason;
    }

    public UnableToExtendSignatureException(UnableReason reason, String message) {
        super(message);
        this.Reason = reason;

    }
}
