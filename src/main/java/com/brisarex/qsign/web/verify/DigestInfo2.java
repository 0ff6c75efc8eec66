/*
 * Groups a validity flag, a digest and an algorithm name; SignatureStatusInfo creates one on each
 * setSignatureDigest or setBasicSignature call.
 */
package com.brisarex.qsign.web.verify;

public class DigestInfo2
{

    private Boolean valid;

    private byte[] digest;

    private String algorithm;

    public DigestInfo2()
    {
    }

    public DigestInfo2(Boolean valid, byte[] digest, String algorithm)
    {
        this.valid = valid;
        this.digest = digest;
        this.algorithm = algorithm;
    }
}
