package com.brisarex.model.verify;

import app.verify.policy.PolicyValidationResult;
import com.brisarex.conformance.eidas.BaselineProvider;
import com.brisarex.crypto.certificatePath.CertificatePathValidator;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.verify.SignatureAttributeInfo;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * The result of verifying one signature or time-stamp: its status, the certificate path of the signer, the
 * policies, the time-stamps over it and the documents it signs.
 */
public abstract class SignatureResult {

    public enum SignatureResultError {
        UNKNOWN,
        INVALID_SIGNATURE,
        INVALID_SIGNING_CERTIFICATE_ID,
        IMPOSSIBLE_TO_FIND_SIGNER_CERTIFICATE,
        IMPOSSIBLE_TO_CREATE_CERTIFICATE,
        NOT_SUPPORTED_SIGNATURE_ALGORITHM,
        NOT_QC_CERTIFICATE,
        INVALID_TRUSTED_LIST,
        COULD_NOT_FIND_SCHEMA_OR_TRANSFORMATION
    }

    /**
     * The signed attribute that identifies the signer's certificate.
     */
    public enum SigningCertificateType {
        /** none found */
        NONE,
        /** the obsolete signing-certificate (SHA-1 digest) */
        SIGNING_CERTIFICATE,
        /** signing-certificate-v2 */
        SIGNING_CERTIFICATE_V2
    }

    private SignatureValidationStatus validationStatus;
    private SignatureResultError error;
    private String label;
    private Date timestamp;
    private boolean complete;
    private SignatureType signatureType;
    private byte[] signatureBytes;
    private ReferenceValidation referenceValidation;
    private CertificatePathValidator certificatePathResult;
    private PolicyValidationResult validationPolicy;
    private PolicyValidationResult alternatePolicy;
    private SignatureResult parent;
    private List<String> messages = new LinkedList<>();
    /**
     * These lists are final and created here, so their getters never return null. Only messages is
     * replaced, by setMessages.
     */
    private final List<String> documentUris = new LinkedList<>();
    private final List<SignatureResult> subResults = new LinkedList<>();
    private final List<SignatureResult> counterSignatures = new LinkedList<>();

    protected SignatureResult(SignatureValidationStatus validationStatus, SignatureResultError error) {
        this.validationStatus = validationStatus;
        // A null error becomes UNKNOWN, so getError is non-null after construction; setError can
        // still store null.
        this.error = error == null ? SignatureResultError.UNKNOWN : error;
    }

    /**
     * Copies the result of another signature (the CMS result of a PAdES signature ...).
     */
    protected SignatureResult(SignatureResult rhs) {
        this.validationStatus = rhs.validationStatus;
        this.error = rhs.error;
        this.label = rhs.label;
        this.timestamp = rhs.timestamp;
        this.complete = rhs.complete;
        this.signatureType = rhs.signatureType;
        this.signatureBytes = rhs.signatureBytes;
        this.referenceValidation = rhs.referenceValidation;
        this.certificatePathResult = rhs.certificatePathResult;
        this.validationPolicy = rhs.validationPolicy;
        this.alternatePolicy = rhs.alternatePolicy;
        this.parent = rhs.parent;
        // messages gets a list of its own, and the other three lists copy the entries of rhs. The
        // contained results, the parent and the path are shared, not cloned.
        this.messages = new LinkedList<>(rhs.messages);
        this.documentUris.addAll(rhs.documentUris);
        this.subResults.addAll(rhs.subResults);
        this.counterSignatures.addAll(rhs.counterSignatures);
    }

    public abstract SignatureFormatInternal getFormat();

    /**
     * @return whether the result belongs to a time-stamp or an archived signature rather than to a signature of
     *         the document
     */
    public abstract boolean isArchived();

    public abstract BaselineProvider getConformance();

    public abstract List<SignatureAttributeInfo> getAttributeInfos();

    /**
     * @return the signature production place, null when the signature names none
     */
    public abstract SignerDetails getSignatureDetails();

    public abstract List<CommitmentEnum> getCommitments();

    public SignerDetails getSignerDetails() {
        return getSignatureDetails();
    }

    public SignatureValidationStatus getValidationStatus() {
        return validationStatus;
    }

    public SignatureValidationStatus getStatus() {
        return validationStatus;
    }

    /**
     * Lowers the status to the given one when that is worse; a better status leaves it as it is.
     */
    public void updateValidationStatus(SignatureValidationStatus status) {
        // Only ever moves to a worse status. From INCOMPLETE_VALIDATION (2), UNABLE_TO_VERIFY (3)
        // is taken but VALID (0) is ignored. A null argument changes nothing.
        if (status != null && (validationStatus == null || severity(status) > severity(validationStatus))) {
            validationStatus = status;
        }
    }

    private static int severity(SignatureValidationStatus status) {
        // The ranks drive updateValidationStatus. A status not listed ranks as INVALID (4).
        switch (status) {
            case VALID:
                return 0;
            case INCOMPLETE_AUTOMATIC_VALIDATION:
                return 1;
            case INCOMPLETE_VALIDATION:
                return 2;
            case UNABLE_TO_VERIFY:
                return 3;
            case INVALID:
            default:
                return 4;
        }
    }

    /**
     * Takes the signer's certificate path: the signature's status follows the path's status, the validation time
     * is the path's, and a failed check of the signature value or of the signed data's digest makes it invalid.
     */
    public void applyCertificatePathResult(CertificatePathValidator path) {
        this.certificatePathResult = path;
        // A null path is still stored, replacing the previous one, but the status and the
        // timestamp stay unchanged.
        if (path == null) {
            return;
        }
        // The validation time comes from the path and replaces any earlier timestamp.
        timestamp = path.getValidationDate();
        // This overwrites the status instead of using updateValidationStatus, so a downgrade made
        // before this call is lost.
        switch (path.getStatus()) {
            case Valid:
                validationStatus = SignatureValidationStatus.VALID;
                break;
            case IncompleteAutomaticValidation:
                validationStatus = SignatureValidationStatus.INCOMPLETE_AUTOMATIC_VALIDATION;
                break;
            case IncompleteValidation:
                validationStatus = SignatureValidationStatus.INCOMPLETE_VALIDATION;
                break;
            case InvalidCertificate:
            case InvalidTrustPoint:
            // Any path status not listed, including ones added later, makes the signature INVALID.
            default:
                validationStatus = SignatureValidationStatus.INVALID;
                break;
        }
        // Applied after the overwrite so that a valid path cannot mask a failed signature value or
        // digest check.
        applyReferenceValidation();
    }

    /**
     * Makes the signature invalid when the check of its signature value or of the signed data's digest failed.
     */
    void applyReferenceValidation() {
        // Only an explicit FALSE fails; unchecked (null) results leave the status as it is.
        if (referenceValidation != null && referenceValidation.isFailed()) {
            updateValidationStatus(SignatureValidationStatus.INVALID);
            // A more specific error that was already set is kept.
            if (error == SignatureResultError.UNKNOWN) {
                error = SignatureResultError.INVALID_SIGNATURE;
            }
        }
    }

    public SignatureResultError getError() {
        return error;
    }

    public void setError(SignatureResultError error) {
        this.error = error;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @return the time the signature was validated at (the time of its certificate path)
     */
    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * @return whether the signature meets the required qualification and policies
     */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public SignatureType getSignatureType() {
        return signatureType;
    }

    public void setSignatureType(SignatureType signatureType) {
        this.signatureType = signatureType;
    }

    public void setSignatureBytes(byte[] signatureBytes) {
        this.signatureBytes = signatureBytes;
    }

    public ReferenceValidation getReferenceValidation() {
        return referenceValidation;
    }

    public void setReferenceValidation(ReferenceValidation referenceValidation) {
        this.referenceValidation = referenceValidation;
    }

    public CertificatePathValidator getCertificatePathResult() {
        return certificatePathResult;
    }

    public PolicyValidationResult getValidationPolicy() {
        return validationPolicy;
    }

    public void setValidationPolicy(PolicyValidationResult validationPolicy) {
        this.validationPolicy = validationPolicy;
    }

    public PolicyValidationResult getAlternatePolicy() {
        return alternatePolicy;
    }

    public void setAlternatePolicy(PolicyValidationResult alternatePolicy) {
        this.alternatePolicy = alternatePolicy;
    }

    /**
     * @return the time-stamp whose time the signature was validated at, null when none
     */
    public SignatureResult getParent() {
        return parent;
    }

    public void setParent(SignatureResult parent) {
        this.parent = parent;
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * Replaces the whole list, so a list obtained earlier from getMessages keeps the old entries.
     * A null message leaves the list empty.
     */
    public void setMessages(String message) {
        messages = new LinkedList<>();
        if (message != null) {
            messages.add(message);
        }
    }

    /**
     * Null messages are dropped.
     */
    public void addMessage(String message) {
        if (message != null) {
            messages.add(message);
        }
    }

    /**
     * @return the identifiers of the documents the signature signs
     */
    public List<String> getDocumentUris() {
        // Returns the live list, so changes to it change this result.
        return documentUris;
    }

    /**
     * @return the signature time-stamps
     */
    public List<SignatureResult> getSubResults() {
        return subResults;
    }

    /**
     * @return the archive time-stamps
     */
    public List<SignatureResult> getCounterSignatures() {
        return counterSignatures;
    }

    /**
     * @return the signed attribute that identifies the signer's certificate
     */
    public SigningCertificateType getSigningCertificateType() {
        // The default for formats that do not override it; CadesSignatureResult reads its value
        // from the signed attributes.
        return SigningCertificateType.NONE;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + label + ", " + validationStatus + ", " + error + "]";
    }
}
