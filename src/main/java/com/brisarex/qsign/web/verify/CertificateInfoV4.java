package com.brisarex.qsign.web.verify;

import app.certificate.SubjectInfo;

import com.brisarex.qsign.web.common.CertificateStatusEnum;
import com.brisarex.qsign.web.common.ThreeStateEnum;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * One certificate of a certificate path in the verification result: the certificate, its status and revocation
 * data, its trust and its qualification attributes.
 */
@XmlType(propOrder = {
        "certificateValue",
        "certificateSubject",
        "certificateStatus",
        "revocationSource",
        "revocationDate",
        "crl",
        "ocsp",
        "explicitlyTrusted",
        "trustedListOccurence",
        "policyIds",
        "qcStatements",
        "qcTypes",
        "signerCertificateMandatary",
})
public class CertificateInfoV4 {
    private byte[] certificateValue;
    private String certificateSubject;
    private CertificateStatusEnum certificateStatus;
    private RevocationSourceEnum revocationSource;
    private Date revocationDate;
    private byte[] crl;
    private byte[] ocsp;
    private ThreeStateEnum explicitlyTrusted = ThreeStateEnum.UNKNOWN;
    private String trustedListOccurence;
    private List<String> policyIds = new LinkedList<String>();
    private List<String> qcStatements = new LinkedList<String>();
    private List<String> qcTypes = new LinkedList<String>();
    private SubjectInfo signerCertificateMandatary;

    /**
     * @return the certificate (DER)
     */
    public byte[] getCertificateValue() {
        return certificateValue;
    }

    public void setCertificateValue(byte[] certificateValue) {
        this.certificateValue = certificateValue;
    }

    public String getCertificateSubject() {
        return certificateSubject;
    }

    public void setCertificateSubject(String certificateSubject) {
        this.certificateSubject = certificateSubject;
    }

    public CertificateStatusEnum getCertificateStatus() {
        return certificateStatus;
    }

    public void setCertificateStatus(CertificateStatusEnum certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    public RevocationSourceEnum getRevocationSource() {
        return revocationSource;
    }

    public void setRevocationSource(RevocationSourceEnum revocationSource) {
        this.revocationSource = revocationSource;
    }

    public Date getRevocationDate() {
        return revocationDate;
    }

    public void setRevocationDate(Date revocationDate) {
        this.revocationDate = revocationDate;
    }

    /**
     * @return the CRL the status was read from (DER), null when not requested
     */
    public byte[] getCrl() {
        return crl;
    }

    public void setCrl(byte[] crl) {
        this.crl = crl;
    }

    /**
     * @return the OCSP response the status was read from (DER), null when not requested
     */
    public byte[] getOcsp() {
        return ocsp;
    }

    public void setOcsp(byte[] ocsp) {
        this.ocsp = ocsp;
    }

    /**
     * @return whether the certificate is the trust anchor of the path
     */
    public ThreeStateEnum getExplicitlyTrusted() {
        return explicitlyTrusted;
    }

    public void setExplicitlyTrusted(ThreeStateEnum explicitlyTrusted) {
        this.explicitlyTrusted = explicitlyTrusted;
    }

    /**
     * @return the identifier of the trusted list that names the certificate, null when none
     */
    public String getTrustedListOccurence() {
        return trustedListOccurence;
    }

    public void setTrustedListOccurence(String trustedListOccurence) {
        this.trustedListOccurence = trustedListOccurence;
    }

    public List<String> getPolicyIds() {
        return policyIds;
    }

    public void setPolicyIds(List<String> policyIds) {
        this.policyIds = policyIds;
    }

    public List<String> getQcStatements() {
        return qcStatements;
    }

    public void setQcStatements(List<String> qcStatements) {
        this.qcStatements = qcStatements;
    }

    public List<String> getQcTypes() {
        return qcTypes;
    }

    public void setQcTypes(List<String> qcTypes) {
        this.qcTypes = qcTypes;
    }

    /**
     * @return the mandate (MANDANT) attributes of the certificate's subject, null when it has none
     */
    public SubjectInfo getSignerCertificateMandatary() {
        return signerCertificateMandatary;
    }

    public void setSignerCertificateMandatary(SubjectInfo signerCertificateMandatary) {
        this.signerCertificateMandatary = signerCertificateMandatary;
    }
}
