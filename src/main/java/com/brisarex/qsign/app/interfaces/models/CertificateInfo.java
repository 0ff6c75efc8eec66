/*
 * Read-only view of a certificate: subject, issuer, serial number, expiry date, thumbprint,
 * version and a status wrapper.
 */
package com.brisarex.qsign.app.interfaces.models;

import certificate.CertificateWrapper;

import java.util.Date;

public interface CertificateInfo {

    String getSubjectName();

    String getIssuerName();

    String getSerialNumber();

    Date getExpiryDate();

    String getThumbprint();

    Integer getVersion();

    CertificateWrapper getStatus();
}
