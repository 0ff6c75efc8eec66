/*
 * Holds one certificate together with the outcome of its validity and revocation checks. The
 * constructor sets an initial status from the certificate's validity at the validation date. The
 * update methods then record CRL or OCSP data and the revocation source. Every status change goes
 * through updateStatus, which keeps only the most severe status seen so far. Setting a
 * trusted-list identifier also marks the certificate as the trust anchor that path validation
 * stops at.
 */
package com.brisarex.crypto.certificatePath;

import com.brisarex.qsign.web.common.CertificateStatusEnum;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import certificate.CertificateWrapper;
import pki.CrlData;
import ocsp.OcspResponse;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CRLEntryHolder;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CertificateAndRevInfo {
    private final CertificateWrapper certificate;
    private XLogger logger = XLoggerFactory.getXLogger(CertificateAndRevInfo.class);
    public enum RevocationSourceEnum {NONE, CRL, OCSP}
    private RevocationSourceEnum revocationSource = RevocationSourceEnum.NONE;

    private CrlData crlHolder;
    private OcspResponse ocspResponse;
    private CertificateStatusEnum status;
    private Date revocationDate;
    private CRLReason reason;
    private String trustedListIdentifier = null;
    private boolean trustCertificate = false;


    public CertificateAndRevInfo(CertificateWrapper certHolder,Date validationDate) throws IOException {
        this.certificate = certHolder;
        // A null validation date means the current time is used.
        if(validationDate == null) {
            validationDate = new Date();
        }

        // Any date at which the holder is not valid, not only one after expiry, starts the record
        // as EXPIRED.
        if(!certHolder.getCertificateHolder().isValidOn(validationDate)) {
            updateStatus(CertificateStatusEnum.EXPIRED);
        } else {
            updateStatus(CertificateStatusEnum.VALID);
        }
    }


    public CertificateWrapper getCertificate() {
        return certificate;
    }

    public CrlData getCrlHolder() {
        return crlHolder;
    }

    public OcspResponse getOcspResponse() {
        return ocspResponse;
    }


    public boolean isValid() {
        return status == CertificateStatusEnum.VALID;
    }

    public CertificateStatusEnum getStatus() {
        return status;
    }

    public Date getRevocationDate() {
        return revocationDate;
    }

    public RevocationSourceEnum getRevocationSource() {
        return revocationSource;
    }

    public boolean isTrustCertificate() {
        return trustCertificate;
    }

    public String getTrustedListIdentifier() {
        return trustedListIdentifier;
    }

    public void setTrustedListIdentifier(String trustedListIdentifier) {
        // Any call, even with a null identifier, marks the certificate as trusted, and nothing
        // here clears that mark.
        this.trustCertificate = true;
        this.trustedListIdentifier = trustedListIdentifier;
    }

    public void markInvalidSignature() {
        updateStatus(CertificateStatusEnum.INVALID_SIGNATURE);
    }

    public void updateFromCrl(CrlData crlData, CertificateStatusEnum status) {
        // The CRL and the revocation source are always overwritten, but the given status applies
        // only if it is more severe than the current one.
        this.crlHolder = crlData;
        updateStatus(status);
        revocationSource = RevocationSourceEnum.CRL;
    }

    public void updateFromCrlEntry(X509CRLEntryHolder entry) {

        // The reason code is optional. A missing extension leaves the reason unchanged, and a
        // parse failure is logged at debug level rather than thrown.
        updateStatus(CertificateStatusEnum.REVOKED);
        this.revocationDate = entry.getRevocationDate();
        try {
            Extension extension = entry.getExtension(Extension.reasonCode);
            if (extension != null) {
                reason = CRLReason.getInstance(extension.getParsedValue());
            }
        } catch (Exception ex) {
            logger.debug("Could not read CRLReason from CRL", ex);
        }
        revocationSource = RevocationSourceEnum.CRL;
    }



    public void updateFromOcsp(OcspResponse ocspResponse, CertificateStatusEnum status) {
        this.ocspResponse = ocspResponse;
        updateStatus(status);
        revocationSource = RevocationSourceEnum.OCSP;
    }

    public void updateFromOcspRevoked(OcspResponse ocspResponse,  Date revocationDate, CRLReason reason) {
        // REVOKED outranks VALID and the incomplete statuses, but it does not replace EXPIRED or
        // INVALID_SIGNATURE, which rank higher.
        updateStatus(CertificateStatusEnum.REVOKED);
        this.revocationDate = revocationDate;
        this.reason = reason;
        this.ocspResponse = ocspResponse;
        revocationSource = RevocationSourceEnum.OCSP;
    }

    // the status only ever moves towards a later (more severe) entry of the priority list
    private void updateStatus(CertificateStatusEnum newStatus) {
        // Only the first call, made from the constructor, finds status null. The index check below
        // then compares newStatus with itself and changes nothing.
        if (status == null) {
            status = newStatus;
        }

        // List order is severity. REVOKED (index 3) replaces VALID (0), but a later VALID never
        // undoes EXPIRED (4). A status missing from the list has index -1, so it never replaces a
        // status that is in the list.
        List<CertificateStatusEnum> statusPriority = Arrays.asList(CertificateStatusEnum.VALID, CertificateStatusEnum.INCOMPLETE_VALIDATION, CertificateStatusEnum.INCOMPLETE_AUTOMATIC_VALIDATION, CertificateStatusEnum.REVOKED, CertificateStatusEnum.EXPIRED, CertificateStatusEnum.INVALID_SIGNATURE);
        int newIndex = statusPriority.indexOf(newStatus);
        if (newIndex > statusPriority.indexOf(status)) {
            status = statusPriority.get(newIndex);
        }
    }

    @Override
    public String toString() {
        return "CertificateAndRevInfo{" +
                "certificateHolder=" + certificate.toString() +
                ", crlHolder=" + crlHolder +
                ", certificateStatus=" + status +
                ", revocationDate=" + revocationDate +
                ", trustedListIdentifier=" + trustedListIdentifier +
                ", isTrustCertificate=" + trustCertificate +
                '}';
    }
}
