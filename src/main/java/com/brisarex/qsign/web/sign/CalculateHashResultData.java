/*
 * Outcome of a hash calculation: a status, a message and the computed hash bytes, set only by the
 * constructors.
 */
package com.brisarex.qsign.web.sign;

public class CalculateHashResultData {
    private CalculateHashResult result;
    private String message;
    private byte[] hash;

    public CalculateHashResultData() {
    }

    public CalculateHashResultData(CalculateHashResult result, String message) {
        this.result = result;
        this.message = message;
    }


    /**
     * Delegates to the two-argument constructor, then stores the hash array as the same reference,
     * without copying it.
     */
    public CalculateHashResultData(CalculateHashResult result, String message, byte[] hash) {
        this(result, message);
        this.hash = hash;
    }
}
