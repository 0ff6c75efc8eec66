/*
 * Decides the status of a certificate path held as per-certificate records, ordered from the
 * signer up towards its issuers. The constructor wraps each certificate with its initial validity
 * status. validate then reads whatever trust and revocation data was recorded on those records
 * before it was called. Its checks run in a fixed order: revoked or badly signed certificates, a
 * missing trusted certificate, cases that need automatic validation, and incomplete revocation
 * checks. Only the first two outcomes set the failed flag. The index helpers treat the certificate
 * after a given one as its issuer.
 */
package com.brisarex.crypto.certificatePath;

import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.google.common.base.Joiner;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import certificate.CertificateWrapper;
import pki.CrlData;

public class CertificatePathValidator {

    private final List<CertificateAndRevInfo> certificateInfos;
    private final Date validationDate;
    private CertificatePathStatus status;
    private boolean failed;

    public CertificatePathValidator(Date validationDate, List<CertificateWrapper> chain) throws IOException {
        this.validationDate = validationDate;
        this.failed = false;
        // Stays at IncompleteValidation until validate runs.
        status = CertificatePathStatus.IncompleteValidation;

        certificateInfos = new LinkedList<>();

        // Every record gets the same validation date; if that date is null, each record uses its
        // own current time.
        for (CertificateWrapper certificate : chain) {
            CertificateAndRevInfo certificateInfo = new CertificateAndRevInfo(certificate, validationDate);
            certificateInfos.add(certificateInfo);
        }
    }

    /**
     * Determines the status of the whole path from the statuses of its certificates.
     *
     * @param sourceType kind of data the path was built for
     * @param requestedValidationDate requested validation date, may be null
     */
    public void validate(VerifySourceTypeEnum sourceType, Date requestedValidationDate) {
        // Taken once, so every date comparison in the checks below uses the same instant.
        Date currentDate = new Date();

        // A revoked or badly signed certificate anywhere in the path, even above the trusted one,
        // fails the path before trust is examined.
        if (certificateInfos.stream().filter(c -> c.getStatus() == CertificateStatusEnum.INVALID_SIGNATURE || c.getStatus() == CertificateStatusEnum.REVOKED).findAny().isPresent()) {
            status = CertificatePathStatus.InvalidCertificate;
            failed = true;
            return;
        }
        // At least one record must carry a trusted-list mark, or the path fails.
        if (!hasTrustCertificate()) {
            status = CertificatePathStatus.InvalidTrustPoint;
            failed = true;
            return;
        }
        
        // This check runs before the incomplete-validation check, so a path that matches both
        // reports IncompleteAutomaticValidation. Neither of these outcomes sets failed.
        if(needsAutomaticValidation(requestedValidationDate, currentDate, sourceType)) {
            status = CertificatePathStatus.IncompleteAutomaticValidation;
            return;
        }
        if (hasIncompleteValidation()) {
            status = CertificatePathStatus.IncompleteValidation;
            return;
        }

        status = CertificatePathStatus.Valid;
    }




    public boolean hasTrustCertificate() {
        return certificateInfos.stream().filter(c -> c.isTrustCertificate()).findAny().isPresent();
    }

    
    
    private boolean needsAutomaticValidation(Date requestedValidationDate, Date currentDate, VerifySourceTypeEnum sourceType) {
        for (CertificateAndRevInfo info : certificateInfos) {
            // certificates above the trusted one are not checked
            if(info.isTrustCertificate()) {
                break;
            }
            // An EXPIRED certificate below the trust anchor does not fail the path here; it sends
            // the path to automatic validation instead.
            if(info.getStatus() == CertificateStatusEnum.INCOMPLETE_AUTOMATIC_VALIDATION || info.getStatus() == CertificateStatusEnum.EXPIRED) {
                return true;
            }
            Date notAfter = info.getCertificate().getNotAfter().getDate();
            // For example, a requested date one day after the certificate's notAfter needs
            // automatic validation.
            if(requestedValidationDate != null && requestedValidationDate.after(notAfter)) {
                return true;
            }
            if(info.getCertificate().getProperties().isRestricted() && info.getRevocationDate() != null) {
                return true;
            }
            if(info.getCrlHolder() != null) {
                CrlData crl = info.getCrlHolder();
                Date nextCrl = crl.getNextUpdate().getDate();
                // All four conditions must hold: the certificate has expired by now, the CRL's
                // next update fell before the validation date, the validation date is before
                // notAfter, and no date was requested.
                if(currentDate.after(notAfter) && nextCrl.before(validationDate) && validationDate.before(notAfter) && requestedValidationDate == null) {
                    return true;
                }
            }
            // For a timestamp source, any recorded revocation date below the trust anchor requires
            // automatic validation.
            if(info.getRevocationDate() != null && sourceType == VerifySourceTypeEnum.Timestamp) {
                return true;
            }
        }
        return false;
    }

    private boolean hasIncompleteValidation() {
        for (CertificateAndRevInfo info : certificateInfos) {
            // Like needsAutomaticValidation, this stops at the first trusted record, so records
            // above it are never examined.
            if(info.isTrustCertificate()) {
                break;
            }
            if(info.getStatus() == CertificateStatusEnum.INCOMPLETE_VALIDATION) {
                return true;
            }
        }
        return false;
    }

    public CertificatePathStatus getStatus() {
        return status;
    }


    public List<CertificateAndRevInfo> getCertificateInfos() {
        return certificateInfos;
    }

    public List<CertificateWrapper> getCertificates(){
        List<CertificateWrapper> result = new LinkedList<>();
        for (CertificateAndRevInfo c : certificateInfos) {
            result.add(c.getCertificate());
        }
        return result;
    }

    public CertificateAndRevInfo getLastInfo(){
        // Throws on an empty path, whereas getFirstInfo returns null.
        return certificateInfos.get(certificateInfos.size()-1);
    }

    public CertificateAndRevInfo getFirstInfo(){
        if(certificateInfos.isEmpty()){
            return null;
        }
        return certificateInfos.get(0);
    }

    public boolean isFailed() {
        return failed;
    }

    public Date getValidationDate() {
        return validationDate;
    }


    public CertificateWrapper getIssuerAt(int index) {
        List<CertificateAndRevInfo> chain = getCertificateInfos();
        // Valid indexes run from 0 to size-1.
        if(index < 0 || index > chain.size()-1) throw new IllegalArgumentException("findForIndex "+index + " is out of range");
        CertificateWrapper issuer;
        // The topmost certificate counts as its own issuer only if it is self-signed; otherwise no
        // issuer is known and an exception is thrown.
        if(index == chain.size() -1) {
            CertificateWrapper certificate =  chain.get(index).getCertificate();
            if (certificate.isSelfSigned()) {
                issuer = certificate;
            } else {
                throw new RuntimeException("Could not find issuer for: " + certificate);
            }
        } else {
            issuer = chain.get(index + 1).getCertificate();
        }
        return issuer;
    }


    public int indexOfTrustCertificate(){
        // Returns the position of the first trusted record, or -1 if none is trusted. For signer,
        // CA and a trusted root, the result is 2.
        for (int i = 0; i < certificateInfos.size(); i++) {
            if(certificateInfos.get(i).isTrustCertificate()){
                return i;
            }
        }
        return  -1;
    }

    public boolean hasTrustPoint(){
        // Unlike hasTrustCertificate, this looks only for a self-signed certificate, whether or
        // not it is trusted.
        return certificateInfos.stream().filter(c -> c.getCertificate().isSelfSigned()).findAny().isPresent();
    }

    public boolean hasStatus(CertificateStatusEnum status){
        return certificateInfos.stream().filter(c -> c.getStatus() == status).findAny().isPresent();
    }



    @Override
    public String toString() {
        if (certificateInfos != null) {
            // Joins each record's toString, so every certificate prints with its status and CRL
            // data.
            return Joiner.on("->").join(certificateInfos);
        }
        return super.toString();
    }
}
