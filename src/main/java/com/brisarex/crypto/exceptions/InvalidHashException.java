/*
 * Reports a digest mismatch and keeps its own message instead of handing one to Exception. The
 * three-argument constructor formats a message naming the checked item and showing the expected
 * and computed digests as spaced hex. The static factories first recompute the digest over the
 * given bytes, one after XML canonicalization and one over the raw bytes, and then build that
 * message.
 */
package com.brisarex.crypto.exceptions;

import app.crypto.DigestUtils;
import app.crypto.XmlCanonicalizer;

import com.brisarex.common.CommonUtils;

public class InvalidHashException extends Exception {

    /**
     * getMessage and toString read this field; the superclass message stays null because no
     * constructor passes text to super.
     */
    private final String message;

    public InvalidHashException(String prefix, byte[] expected, byte[] computed) {
        message = String.format("Odtlačky sa nezhodujú pre %s. Očakávaný odtlačok: %s Vypočítaný odtlačok: %s",
                prefix,
                CommonUtils.bytesToSpacedHex(expected),
                CommonUtils.bytesToSpacedHex(computed));
    }

    public InvalidHashException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "InvalidHashException{" + message + "}";
    }

    /**
     * Canonicalizes nodeXml before hashing it with the named algorithm; any failure from the
     * canonicalizer or the digest propagates to the caller.
     */
    public static InvalidHashException createXadesException(String nodeName, byte[] digest, String algorithm, byte[] nodeXml) throws Exception {
        byte[] computedDigest = DigestUtils.digest2(algorithm, XmlCanonicalizer.canonicalize(nodeXml));
        return new InvalidHashException(nodeName, digest, computedDigest);
    }

    /**
     * Hashes nodeXml as given, with no canonicalization.
     */
    public static InvalidHashException createException(String nodeName, byte[] digest, String algorithm, byte[] nodeXml) throws Exception {
        byte[] computedDigest = DigestUtils.digest2(algorithm, nodeXml);
        return new InvalidHashException(nodeName, digest, computedDigest);
    }
}
