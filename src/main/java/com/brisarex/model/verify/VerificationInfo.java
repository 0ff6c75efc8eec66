/*
 * Holds the check results for one source named at construction, using null Boolean values to mean
 * not yet decided. Several getters are aliases: getUri returns the name, and isValid, isWellFormed
 * and isFound return the signature, timestamp and chain flags.
 */
package com.brisarex.model.verify;

public class VerificationInfo {
    private Boolean signatureValid = null;
    private Boolean timestampValid = null;
    private Boolean chainValid = null;
    private Boolean trusted = null;

    private final String sourceName;
    private byte[] data;

    public VerificationInfo(String sourceName) {
        this.sourceName = sourceName;
    }

    public Boolean getSignatureValid() {
        return signatureValid;
    }

    public void setSignatureValid(Boolean signatureValid) {
        this.signatureValid = signatureValid;
    }

    public Boolean getTimestampValid() {
        return timestampValid;
    }

    public void setTimestampValid(Boolean timestampValid) {
        this.timestampValid = timestampValid;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getUri() {
        return sourceName;
    }

    public Boolean isValid() {
        return signatureValid;
    }

    public Boolean isWellFormed() {
        return timestampValid;
    }

    public Boolean isFound() {
        return chainValid;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public Boolean getChainValid() {
        return chainValid;
    }

    public void setChainValid(Boolean chainValid) {
        this.chainValid = chainValid;
    }

    public void setTrusted(Boolean trusted) {
        this.trusted = trusted;
        // Also overwrites timestampValid, so whichever of setTrusted and setTimestampValid runs
        // last decides that flag.
        this.timestampValid = trusted;
    }

    public boolean isTrusted() {
        // Both null and false give false here, unlike the other getters, which pass null through.
        return Boolean.TRUE.equals(trusted);
    }
}
