/*
 * Read-only outcome of signing a hash: the status, message and hash bytes are set only in the
 * constructors and exposed only through getters.
 */
package com.brisarex.qsign.web.sign;

public class SignHashResultData {
    private SignHashResult result;
    private String message;
    private byte[] hash;

    /**
     * Leaves all three fields null, so each getter returns null.
     */
    public SignHashResultData() {
    }

    public SignHashResultData(SignHashResult result, String message) {
        this.result = result;
        this.message = message;
    }


    /**
     * Delegates to the two-argument constructor, then keeps the hash array as given.
     */
    public SignHashResultData(SignHashResult result, String message, byte[] hash) {
        this(result, message);
        this.hash = hash;
    }

    public SignHashResult getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored array itself, so any change the caller makes shows in this object.
     */
    public byte[] getHash() {
        return hash;
    }
}
