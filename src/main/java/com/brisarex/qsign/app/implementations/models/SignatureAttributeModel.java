/*
 * Wraps one attribute of a validated signature: its type, its payload and its signer certificate
 * from the first element of the status's certificate path. A StatusEntry for each
 * SignatureStatusV4 is stored in a static map, so all models built for the same status share one
 * entry.
 */
package com.brisarex.qsign.app.implementations.models;

import certificate.CertificateWrapper;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.verify.CertificateInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureAttributeModel extends BaseModel {
    public enum SIGN_ATTR_TYPE {
        VALIDITY, CREDIBILITY, DATE, COMMITMENT, PLACE, CRL, POLICY
    }

    public static class StatusEntry extends BaseModel {
        public final CertificateModel certificate;
        public final SignatureValidationStatus status;
        public final List<SignatureAttachment> certificates;

        public StatusEntry(CertificateModel certificate, List<SignatureAttachment> certificates,
                SignatureValidationStatus status) {
            this.certificate = certificate;
            this.status = status;
            this.certificates = certificates;
        }

        @Override
        public String toString() {
            return certificate.getSubjectName();
        }
    }

    /**
     * Shared by all instances and only ever added to within this class. A HashMap without
     * synchronization, keyed by the status object's equals and hashCode.
     */
    private static final Map<SignatureStatusV4, StatusEntry> cache = new HashMap<>();
    private final SignatureStatusV4 status;
    private final Object payload;
    private final SIGN_ATTR_TYPE attrType;
    private final CertificateModel certificate;
    private final StatusEntry entry;
    private final List<SignatureAttachment> certificates;

    public SignatureAttributeModel(final SignatureStatusV4 status, final SIGN_ATTR_TYPE attrType, final Object payload,
            final List<SignatureAttachment> certificates) {
        this.status = status;
        this.payload = payload;
        this.attrType = attrType;
        // Runs on every construction, even when the cache already holds an entry, so the first
        // certificate is parsed each time.
        this.certificate = loadCertificate(status);
        this.certificates = certificates;

        // Only the first model for a status creates the entry; later models reuse it even if their
        // certificates list differs.
        if (cache.get(status) == null) {
            final StatusEntry newEntry = new StatusEntry(certificate, this.certificates, this.status.getSignatureStatus());
            cache.put(status, newEntry);
        }
        this.entry = cache.get(status);
    }

    private CertificateModel loadCertificate(final SignatureStatusV4 status) {
        try {
            // Takes the first certificate of the path. A missing path or missing info raises a
            // NullPointerException, which is wrapped; an empty list throws
            // IndexOutOfBoundsException, which is not caught.
            final CertificateInfoV4 certInfo = status.getCertificatePathInfo().getCertificatePath().get(0);
            return CertificateModel.fromCertificate(CertificateWrapper.of(certInfo.getCertificateValue()));
        } catch (final NullPointerException e) {
            throw new QSignRuntimeException("Nepodarilo sa získať certifikačnú cestu.", e);
        }
    }

    public StatusEntry getEntry() {
        return this.entry;
    }

    public Object getPayload() {
        return this.payload;
    }

    public SIGN_ATTR_TYPE getAttrType() {
        return attrType;
    }
}
