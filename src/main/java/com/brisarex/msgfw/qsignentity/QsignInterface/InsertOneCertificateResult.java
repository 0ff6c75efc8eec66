/*
 * Holds the outcome of inserting one certificate: a result code, the stored certificate entity and
 * a validity flag. The flag is a boxed Boolean, so isValid can return null, and unboxing that null
 * into a boolean would throw.
 */
package com.brisarex.msgfw.qsignentity.QsignInterface;

import com.brisarex.qsign.database.entity.Certificate;

public class InsertOneCertificateResult {
    private final ResultType resultType;
    private final Boolean valid;
    private final Certificate certificate;

    public enum ResultType {
        CERTIFICATE_SAVED, BAD_CERTIFICATE_STRUCTURE, DATABASE_ERROR, ERROR
    }

    public InsertOneCertificateResult(ResultType resultType, Certificate certificate, Boolean valid) {
        this.resultType = resultType;
        this.certificate = certificate;
        this.valid = valid;
    }

    public ResultType getResultType() {
        return resultType;
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public Boolean isValid() {
        return valid;
    }
}
