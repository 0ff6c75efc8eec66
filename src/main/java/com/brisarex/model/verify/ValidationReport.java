package com.brisarex.model.verify;

import com.brisarex.model.document.SignedDocument;

import java.util.LinkedList;
import java.util.List;

/**
 * The outcome of verifying one signed document: how the verification ended, the result of each signature, the
 * signed documents and the other files that came with them.
 */
public class ValidationReport {

    public enum ResultType {
        /** the verification ran to its end; the results tell how each signature came out */
        PROCESS_OK,
        /** a verifier failed */
        COMPONENT_PROCESS_ERROR,
        /** the signature could not be read */
        UNABLE_TO_PARSE,
        /** no verifier knows the signature format */
        UNSUPPORTED_SIGNATURE_TYPE,
        /** the signature policy the signature names is unknown */
        ERROR_UNABLE_TO_FIND_SIGN_POLICY
    }

    /**
     * Fixed when the report is built; the no-argument constructor gives PROCESS_OK.
     */
    private final ResultType resultType;
    private String description;
    private String reportName;
    /**
     * The getters hand out these lists themselves, so a caller's change to a returned list changes
     * the report.
     */
    private final List<SignatureResult> results = new LinkedList<>();
    private final List<SignedDocument> documents = new LinkedList<>();
    private final List<DocumentAttachment> signedDocuments = new LinkedList<>();

    public ValidationReport() {
        this(ResultType.PROCESS_OK);
    }

    public ValidationReport(ResultType resultType) {
        this.resultType = resultType;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Names the report after the signed document.
     */
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public List<SignatureResult> getResults() {
        return results;
    }

    /**
     * A null result is ignored.
     */
    public void addResult(SignatureResult result) {
        if (result != null) {
            results.add(result);
        }
    }

    /**
     * @return the signed documents
     */
    public List<SignedDocument> getDocuments() {
        return documents;
    }

    /**
     * Records a document signed by the signature.
     */
    public void addDocument(SignedDocument document, SignatureResult result) {
        // A null document adds nothing, not even a name to the result.
        if (document == null) {
            return;
        }
        // A document already listed, by equals, is kept once while its name is still added to this
        // result, so signatures that share a document each list it.
        if (!documents.contains(document)) {
            documents.add(document);
        }
        // the window and SignCertificateUtils look the signature's documents up by name (a signer's bare content has none)
        if (result != null && document.getName() != null && !result.getDocumentUris().contains(document.getName())) {
            result.getDocumentUris().add(document.getName());
        }
    }

    /**
     * A null list adds nothing; each entry goes through addDocument with the same dedup and null
     * rules.
     */
    public void addDocuments(List<SignedDocument> documents, SignatureResult result) {
        if (documents != null) {
            for (SignedDocument document : documents) {
                addDocument(document, result);
            }
        }
    }

    /**
     * @return the files that came with the signatures without being signed by them
     */
    public List<DocumentAttachment> getSignedDocuments() {
        return signedDocuments;
    }

    /**
     * Closes the verification: a signature whose signature value or signed data's digest failed is invalid.
     */
    public void validateResults() {
        // Runs over every result added so far; results added afterwards are not covered unless
        // this is called again.
        for (SignatureResult result : results) {
            result.applyReferenceValidation();
        }
    }
}
