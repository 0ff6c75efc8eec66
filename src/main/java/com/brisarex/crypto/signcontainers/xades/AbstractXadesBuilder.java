/*
 * Base of a self-typed fluent builder for XAdES signature settings. T is the concrete subclass, so
 * each chained setter returns it through self(), and callers keep subclass methods in the chain.
 * Getters fill in defaults when a value is absent. signatureId and signingTime are not cached, so
 * repeated calls without a set value can differ. setCertificatePath returns void and cannot be
 * chained.
 */
package com.brisarex.crypto.signcontainers.xades;

import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.model.verify.SignerDetails;
import com.brisarex.qsign.crypto.policy.SignaturePolicy;
import com.brisarex.qsign.web.common.CommitmentEnum;

import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

import app.crypto.DigestAlgorithms;
import app.crypto.DigestUtils;

public abstract class AbstractXadesBuilder<T extends AbstractXadesBuilder<T>> {

    /**
     * Holds a digest name, SHA-256 by default; getDigestAlgorithm converts it to an XML digest
     * URI.
     */
    protected String xadesVersion = DigestUtils.sha256Name();
    protected SignerDetails verifyResult;
    protected CommitmentEnum commitment;
    protected CertificateChain certificatePath;
    protected SignaturePolicy policy = null;
    protected String signatureId;
    protected Date signingTime;


    public T setXadesVersion(String xadesVersion) {
        this.xadesVersion = xadesVersion;
        return self();
    }

    /**
     * Null input is also ignored, and an ignored call keeps any result set earlier rather than
     * clearing it.
     */
    public T setVerifyResult(SignerDetails verifyResult) {
        // A result without any signer details is ignored
        if (verifyResult != null && !(StringUtils.isEmpty(verifyResult.getSignerName()) && StringUtils.isEmpty(verifyResult.getIssuer()) && StringUtils.isEmpty(verifyResult.getSerialNumber()) && StringUtils.isEmpty(verifyResult.getPolicy()))) {
            this.verifyResult = verifyResult;
        }
        return self();
    }

    public T setCommitment(CommitmentEnum commitment) {
        this.commitment = commitment;
        return self();
    }

    /**
     * A null array leaves the earlier policy in place; any parse failure becomes a
     * RuntimeException.
     */
    public T setPolicy(byte[] policy) {
        try {
            if (policy != null)
                this.policy = new SignaturePolicy(policy);
        } catch (Exception e) {
            throw new RuntimeException("Could not read policy.", e);
        }
        return self();
    }

    public T setSignatureId(String signatureId) {
        this.signatureId = signatureId;
        return self();
    }

    public T setSigningTime(Date signingTime) {
        this.signingTime = signingTime;
        return self();
    }

    public void setCertificatePath(CertificateChain certificatePath) {
        this.certificatePath = certificatePath;
    }

    public String getXadesVersion() {
        return xadesVersion;
    }

    public String getDigestAlgorithm() {
        return DigestAlgorithms.digestToXmlUri(xadesVersion);
    }

    public SignerDetails getVerifyResult() {
        return verifyResult;
    }

    public CommitmentEnum getCommitment() {
        return commitment;
    }

    public CertificateChain getCertificatePath() {
        return certificatePath;
    }

    public SignaturePolicy getPolicy() {
        return policy;
    }

    /**
     * Each call with an empty or null id creates a new random UUID, so a caller that needs the
     * same id twice must keep the first value.
     */
    public String getSignatureId() {
        return StringUtils.isEmpty(signatureId) ? UUID.randomUUID().toString() : signatureId;
    }

    /**
     * With no time set, each call returns the current time at that moment, so two calls can
     * differ.
     */
    public Date getSigningTime() {
        return signingTime == null ? new Date() : signingTime;
    }

    /**
     * The unchecked cast holds only if the subclass declares itself as T, as XadesSignatureBuilder
     * does.
     */
    @SuppressWarnings("unchecked")
    final T self() {
        return (T) this;
    }

}
