/*
 * Extends the generic insert outcome with the stored Certificate entity and a three-valued checked
 * flag.
 */
package com.brisarex.qsign.web.insert;

import com.brisarex.qsign.database.entity.Certificate;

public class InsertCertificateResult extends InsertDataResult {
    /**
     * A boxed Boolean, so that null can stand for "not checked", apart from true and false.
     */
    private Boolean checked = null;
    private Certificate certificate;

    public InsertCertificateResult() {
    }

    /**
     * Sets the status and message through InsertDataResult; the certificate and checked fields
     * both stay null.
     */
    public InsertCertificateResult(InsertResult result, String message) {
        super(result, message);
    }

    public Certificate getCertificate() {
        return certificate;
    }

    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    // Be aware that null means not checked
    public Boolean getChecked() {
        return this.checked;
    }
}
