package com.brisarex.model.verify;

/**
 * The basic check of one signature: its signature value and the digest of the signed data, with the algorithms.
 */
public class ReferenceValidation {

    private String signatureValue;
    private Boolean signatureValid;
    private Boolean digestValid;
    private String digestAlgorithm;
    private String encryptionAlgorithm;

    /**
     * @return the signature value (Base64)
     */
    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    /**
     * @return whether the signature value was verified with the signer's public key, null when not checked
     */
    public Boolean getSignatureValid() {
        return signatureValid;
    }

    public void setSignatureVerified(Boolean signatureValid) {
        this.signatureValid = signatureValid;
    }

    /**
     * @return whether the digests of the signed data match, null when not checked
     */
    public Boolean getDigestValid() {
        return digestValid;
    }

    public void setMessageDigestMatches(Boolean digestValid) {
        this.digestValid = digestValid;
    }

    /**
     * @return the digest algorithm
     */
    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    /**
     * @return the signature (encryption) algorithm
     */
    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    /**
     * @return whether a check was made and failed
     */
    public boolean isFailed() {
        return Boolean.FALSE.equals(signatureValid) || Boolean.FALSE.equals(digestValid);
    }
}
