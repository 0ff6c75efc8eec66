/*
 * Callback contract for a component that accepts a computed digest.
 */
package app.signing;

public interface DigestReceiver {
    void setCalculatedDigest(byte[] calculatedDigest);
}
