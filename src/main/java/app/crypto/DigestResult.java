/*
 * Pairs a digest algorithm label with its digest bytes; both are stored and returned as passed,
 * the array by reference.
 */
package app.crypto;

public class DigestResult {

    private final String algorithm;

    private final byte[] bytes;

    public DigestResult(String algorithm, byte[] bytes) {
        this.algorithm = algorithm;
        this.bytes = bytes;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
