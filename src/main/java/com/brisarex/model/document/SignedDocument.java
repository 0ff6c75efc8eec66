package com.brisarex.model.document;

import com.brisarex.document.ValidationResult;
import com.brisarex.model.verify.VerificationInfo;

/**
 * A document covered by a verified signature, with the results of validating its content: its own structure
 * ({@link #getSignature()}) and, for XML data containers, the schema ({@link #getVerificationResult()}) and the
 * transformation ({@link #getSecondaryVerificationResult()}) it refers to.
 */
public class SignedDocument extends DocumentInfo {

    private static final String XML_DATA_CONTAINER = "application/vnd.gov.sk.xmldatacontainer+xml";

    private String uri;
    private ValidationResult signature;
    private VerificationInfo verificationResult;
    private VerificationInfo secondaryVerificationResult;

    public SignedDocument(byte[] content) {
        // Name and MIME type stay null, so isIsvsContainer returns false for such a document.
        this(null, content, null);
    }

    public SignedDocument(String name, byte[] content) {
        this(name, content, null);
    }

    public SignedDocument(String name, byte[] content, String mimeType) {
        super(name, content, mimeType);
    }

    /**
     * getData, getBytes and getContent all return the same stored array.
     */
    public byte[] getData() {
        return getContent();
    }

    public byte[] getBytes() {
        return getContent();
    }

    public String getFileName() {
        return getName();
    }

    /**
     * @return the document's identifier within the signature (reference URI, signature label ...)
     */
    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the result of validating the document's content, null while it was not validated
     */
    public ValidationResult getSignature() {
        return signature;
    }

    public void setSignature(ValidationResult signature) {
        this.signature = signature;
    }

    public VerificationInfo getVerificationResult() {
        return verificationResult;
    }

    public void setVerificationResult(VerificationInfo verificationResult) {
        this.verificationResult = verificationResult;
    }

    public VerificationInfo getSecondaryVerificationResult() {
        return secondaryVerificationResult;
    }

    public void setSecondaryVerificationResult(VerificationInfo secondaryVerificationResult) {
        this.secondaryVerificationResult = secondaryVerificationResult;
    }

    /**
     * @return whether the document is a Slovak e-Government XML data container (its schema and transformation are
     *         then verified)
     */
    public boolean isIsvsContainer() {
        // Prefix match, so a MIME type with parameters such as "...+xml; charset=UTF-8" still
        // counts. The constant is lower case, so lower-casing makes the check case-insensitive.
        return getMimeType() != null && getMimeType().toLowerCase().startsWith(XML_DATA_CONTAINER);
    }
}
