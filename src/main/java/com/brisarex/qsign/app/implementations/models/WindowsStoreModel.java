/*
 * Holds a single CertificateInfo with a constant title. copyFields copies only the info reference,
 * so it can take a live source such as WinStoreViewModel and fix the value it holds.
 */
package com.brisarex.qsign.app.implementations.models;

import com.brisarex.qsign.app.interfaces.models.BasicModel;
import com.brisarex.qsign.app.interfaces.models.CertificateInfo;

public class WindowsStoreModel implements BasicModel {

    private CertificateInfo certificate;

    @Override
    public CertificateInfo getInfo() {
        return this.certificate;
    }

    @Override
    public void setInfo(final CertificateInfo certificate) {
        this.certificate = certificate;
    }

    @Override
    public String getTitle() {
        return "Windows-MY";
    }

    public static WindowsStoreModel copyFields(final BasicModel source, final BasicModel target) {
        target.setInfo(source.getInfo());
        // The target must be a WindowsStoreModel; otherwise the cast fails after setInfo has
        // already run.
        return (WindowsStoreModel) target;
    }
}
