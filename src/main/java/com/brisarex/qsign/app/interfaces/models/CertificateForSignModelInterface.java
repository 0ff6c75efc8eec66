/*
 * Observable model, keyed by Integer, that records where a signing certificate comes from
 * (hardware token, file or Windows store), its path, and the certificate info chosen for signing.
 */
package com.brisarex.qsign.app.interfaces.models;

import com.brisarex.components.mvcpattern.ObservableModel;

public interface CertificateForSignModelInterface extends ObservableModel<Integer> {

    public static enum CERT_SOURCE {HW_TOKEN, FILE_TOKEN, WINSTORE_TOKEN}

    CERT_SOURCE getCertSource();

    String getCertPath();

    CertificateInfo getCertificate();

    void setCertSource(CERT_SOURCE certSource);

    void setCertPath(String certPath);

    void setCertificate(CertificateInfo certificate);
}
