/*
 * Drives the signature settings panel by letting the user pick a signing certificate, view it, and
 * pick a signature placement template. Choosing a certificate initialises it by source type in a
 * busy-indicator background task, stores it in the panel's viewModel and records it as the last
 * selected certificate in user preferences. The template choice comes from the sign-place dialog's
 * controller and replaces the panel's sign options only when one is returned.
 */
package app.controllers;

import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.SignPlaceDialogController;
import com.brisarex.qsign.app.choosers.DefaultCertificatesChooser;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.mainpanels.SignatureSettingsPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.SignOptionsModel;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.google.common.base.Optional;
import static resources.ApplicationResources.config;

/**
 * The Class SignatureSettingsController is a MVC controller for SignatureSettingsPanel.
 */
public class SignatureSettingsController extends BaseController<SigningModel2, SignatureSettingsPanel> {

    public Void chooseCertificate() {
        // The chooser returns absent when nothing was chosen, and then nothing else happens.
        final Optional<CertificateForSignModelInterface> chosen = new DefaultCertificatesChooser().choose(AppSwingUtils.findWindow(getView()));

        if (chosen.isPresent()) {
            // Token initialisation runs through runWithBusyIndicator so the panel shows it is busy
            // meanwhile.
            BackgroundTasks.runWithBusyIndicator(getView(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // Hardware and file tokens are initialised with the driver path expanded,
                        // while the Windows store needs only the certificate.
                        if (chosen.get().getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.HW_TOKEN) {
                            SignCertificateUtils.initHwTokenCertificate(chosen.get().getCertificate(),
                                DriverPaths.PathExpander.expandPath(chosen.get().getCertPath()));
                        } else if (chosen.get().getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.FILE_TOKEN) {
                            SignCertificateUtils.initFileTokenCertificate(chosen.get().getCertificate(),
                                DriverPaths.PathExpander.expandPath(chosen.get().getCertPath()));
                        } else if (chosen.get().getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.WINSTORE_TOKEN) {
                            SignCertificateUtils.initWinstoreCertificate(chosen.get().getCertificate());
                        } else {
                            // Any other source throws here and is caught by the catch block below,
                            // so it ends in an error dialog and not in a stored certificate.
                            throw new QSignRuntimeException("neplatny zdroj pre certifikat na podpisovanie");
                        }

                        // The certificate is stored and remembered only after initialisation
                        // succeeds; any failure above skips these steps.
                        getView().viewModel.setCertificateModel(chosen.get());
                        // Remember the chosen certificate in the user preferences.
                        SettingsProvider.getUserPreferences().setLastSelectedDefaultCertificate(
                            CertificateModel2.saveToXsd(chosen.get(), new DefaultCertificateXsdModel())
                        );
                        // Called right after the preference is set.
                        SettingsProvider.disposeUserPreferences();
                    } catch (QSignRuntimeException e) {
                        // CKR_DEVICE_ERROR and CKR_GENERAL_ERROR are PKCS#11 return codes; either
                        // one is reported as the token-unavailable user error wrapping the
                        // original, and any other failure is shown as is.
                        if (e.containsText("CKR_DEVICE_ERROR") || e.containsText("CKR_GENERAL_ERROR")) {
                            ExceptionDialogs.showError(getView(), new QSignUserException(config.error.tokenUnavailable(), e));
                        } else {
                            ExceptionDialogs.showError(getView(), e);
                        }
                    }
                }
            });
        }
        return null;
    }

    public Void showCertificate() {
        // Does nothing when no certificate has been chosen yet; otherwise the viewer is built from
        // the certificate's status.
        if (getView().viewModel.getCertificateModel() != null) {
            new CertificateViewerComponent(CertificatePathModel.buildFor(getView().viewModel.getCertificateModel().getCertificate().getStatus())).show();
        }
        return null;
    }

    public Void chooseSignatureTemplate() {
        // The dialog's controller is cast to SignPlaceController to read its optional model;
        // absent leaves the current sign options unchanged.
        Optional<SignOptionsModel> model = ((SignPlaceController) new SignPlaceDialogController().showSignPlaceDialog(AppSwingUtils.findWindow(getView())).getController2()).getModel2();
        if (model.isPresent()) {
            getView().viewModel.setSignOptions(model.get());
        }
        return null;
    }
}
