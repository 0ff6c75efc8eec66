/*
 * Controller for the certificate viewer panel that saves the chosen certificate or its CRL and
 * closes the panel's window on confirm; the view supplies the current selection and serves as
 * parent for the save dialogs.
 */
package app.controllers;

import pki.CrlData;
import app.document2.Completion;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.views.certviewer.CertificateViewerPanel;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.ParentWindows;

import java.util.Optional;

public class CertificateViewerController extends BaseController<CertificatePathModel, CertificateViewerPanel>
        implements Completion {

    @Override
    public Void onCancel() {
        // Cancel needs no cleanup, so it returns without touching the view.
        return null;
    }

    @Override
    public Void onConfirm() {
        ParentWindows.closeComponent(getView());

        return null;
    }

    /**
     * Export certificate to file
     */
    public Void saveSelectedCertificate() {
        CertUtils.saveCertificate(getView().getSelectedCertificate().certificate, getView());
        return null;
    }

    /**
     * Export CRL to file
     */
    public Void saveSelectedIssuer() {
        Optional<CrlData> issuerOpt = getView().getSelectedCertificate().crl;

        // A selection without CRL data is skipped silently, with no dialog.
        if (issuerOpt.isPresent()) {
            CertUtils.saveCrl(issuerOpt.get(), getView());
        }
        return null;
    }
}
