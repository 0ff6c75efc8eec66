/*
 * Signing-certificate model that holds the certificate info, the source it came from and a path,
 * and copies these to and from the XSD preferences record. The id written to preferences and the
 * model's id3 are both the certificate info's getVersion value. The source enum is persisted by
 * its ordinal.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.database.entity.Certificate;
import com.google.common.base.Throwables;

public class CertificateModel2 extends BaseModel<Integer> implements
        CertificateForSignModelInterface {

    private CERT_SOURCE source;
    private String path;
    private CertificateInfo certificate;

    /**
     * Returns the certificate info's version value, which serves as this model's id; a certificate
     * must be set first.
     */
    public Integer getCertificateId() {
        return certificate.getVersion();
    }

    @Override
    public CERT_SOURCE getCertSource() {
        return source;
    }

    @Override
    public String getCertPath() {
        return path;
    }

    @Override
    public CertificateInfo getCertificate() {
        return certificate;
    }

    @Override
    public void setCertSource(CertificateForSignModelInterface.CERT_SOURCE source) {
        this.source = source;
    }

    @Override
    public void setCertPath(String path) {
        this.path = path;

    }

    @Override
    public void setCertificate(CertificateInfo certificate) {
        this.certificate = certificate;

    }

    /**
     * Empty model; all three fields stay null until their setters are called.
     */
    public CertificateModel2() {
        this.source = null;
        this.path = null;
        this.certificate = null;
    }

    public CertificateModel2(CertificateInfo certificate,
                             CertificateForSignModelInterface.CERT_SOURCE source) {
        this.source = source;
        // The path is looked up in DriverPaths by the certificate's issuer name.
        this.path = DriverPaths.driverPaths.get(certificate.getIssuerName());
        this.certificate = certificate;

    }


    /**
     * Fills the given model from the store entity with the record's id and returns it, or returns
     * null when the store has no such certificate; lookup errors are rethrown unchecked.
     */
    public static CertificateForSignModelInterface loadFromXsd(DefaultCertificateXsdModel xsd, CertificateForSignModelInterface model)  {
        Certificate certEntity;
        try {
            certEntity = ApplicationContext.signerHolder.getSigner().getCertificateById(xsd.getCertificateId());
        } catch (Exception e) {
            throw Throwables.propagate(e);
        }
        if (certEntity == null)
            return null;

        model.setCertificate(CertificateModel.fromEntity(certEntity));
        model.setCertPath(xsd.getPath());
        // The stored int is used as an index into the enum constants, so it must be below their
        // count; reordering the constants changes which source old records load as.
        model.setCertSource(CERT_SOURCE.values()[xsd.getSource()]);
        return model;
    }

    public static DefaultCertificateXsdModel saveToXsd(CertificateForSignModelInterface model,
                                                       DefaultCertificateXsdModel xsd) {
        // The model must have a non-null certificate and source, or this throws.
        xsd.setCertificateId(model.getCertificate().getVersion());
        xsd.setPath(model.getCertPath());
        xsd.setSource(model.getCertSource().ordinal());
        return xsd;
    }


    @Override
    public Integer getId3() {
        return this.getCertificateId();
    }
}
