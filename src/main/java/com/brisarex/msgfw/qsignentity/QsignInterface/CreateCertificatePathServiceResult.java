/*
 * Holds the outcome of a certificate-path service call: a result code, a message and the created
 * paths. The class has no setters, so the values are set only through the constructor, and the
 * list is stored as passed.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.crypto.certificatePath.CertificatePathValidator;

import java.util.List;

public class CreateCertificatePathServiceResult {

    public enum Result {
        OK, SERVICE_IS_NOT_INIT, ERROR
    }

    private Result result;
    private String message;
    private List<CertificatePathValidator> certificatePaths;

    public CreateCertificatePathServiceResult(Result result, String message, List<CertificatePathValidator> certificatePaths) {
        this.result = result;
        this.message = message;
        this.certificatePaths = certificatePaths;
    }

    public Result getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<CertificatePathValidator> getCertificatePaths() {
        return certificatePaths;
    }
}
