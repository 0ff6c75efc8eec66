/*
 * Static steps around signing: check edition and license, fetch and validate the signing
 * certificate, obtain the password for its source, then handle the signing service's result. A
 * successful result becomes a child document of the source and may be offered in the verifier
 * through a clickable link. When validation is trusted and the port waiter is locked, the run ends
 * by hiding the main window and sending the success exit code. A failed result is mapped to a
 * user-facing message and thrown as an exception.
 */
package app.controllers;

import com.brisarex.qsign.app.DocumentVerifyComponent;

import app.crypto.Password;
import app.document2.Document2;
import app.enums.SignOperation;
import app.launcher.PortWaiter;
import app.mainwindow.MainWindowMvc;
import app.pin.PinStrategyFactory;
import app.resources.application.StringRegistry;
import app.settings.forms.TimeStampController;
import resources.ApplicationResources;

import com.brisarex.common.QConstants;
import com.brisarex.components.CustomPinDialog;
import com.brisarex.components.swing.HyperlinkLabel;
import com.brisarex.components.mvcpattern.MvcController;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.ParentWindows;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SigningHelper {

    private static final XLogger LOG = XLoggerFactory.getXLogger(SigningHelper.class);


    /**
     * testuj ci sa moze zacat signovat
     */
    public static void ensureSignReady(Component parent, SignOperation operation, Optional<MainWindowMvc> mainWindow) {
        // An unsupported edition is fatal only without a main window; with one, the window shows
        // its edition warning and the license expiry check below still runs.
        if (!LicenseUtils.supportsEdition(operation)) {
            if (!mainWindow.isPresent()) {
                throw new QSignUserException(ApplicationResources.config.error.n());
            } else {
                mainWindow.get().showEditionWarning();
            }

        }
        LicenseUtils.checkLicenseExpiry(parent);
    }


    /**
     * get certificate for sign if exists a check it if it is valid
     */
    public static CertificateForSignModelInterface getCertificateForSign(MainModel model, Component parent)
            throws QSignUserException {
        CertificateForSignModelInterface certModel = model.getCertificateModel();

        // A missing certificate aborts with a user error before any check runs; otherwise validity
        // is checked before the qualified check, both against the given parent.
        if (certModel == null) {
            throw new QSignUserException(ApplicationResources.config.error.r());
        } else {
            CertUtils.checkValidity(parent, certModel.getCertificate());
            //for usage qc in sign form
            CertUtils.checkQualified(parent, certModel.getCertificate());
            return certModel;
        }
    }


    public static Optional<Password> openCertificateSource(CertificateForSignModelInterface certificateModel,
                                                           Component parent) {

        // At most one of the three flags can be true, since each compares the same source with a
        // different constant.
        boolean usePKCS11 = certificateModel.getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.HW_TOKEN;
        boolean usePKCS12 = certificateModel.getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.FILE_TOKEN;
        boolean useWindowsCert = certificateModel.getCertSource() == CertificateForSignModelInterface.CERT_SOURCE.WINSTORE_TOKEN;
        Optional<Password> password;

        if (usePKCS11) {
            // For a hardware token the PIN strategy is chosen by the bare file name of the
            // expanded certificate path, so directory parts do not affect which device strategy is
            // used.
            password = PinStrategyFactory.forDevice(new File(DriverPaths.PathExpander.expandPath(certificateModel.getCertPath())).getName()).requestPin();
        } else if (usePKCS12) {
            password = CustomPinDialog.showDialog(parent);
        } else if (useWindowsCert) {
            // The Windows store needs no prompt; a present Optional lets the caller continue as if
            // a password had been entered.
            password = Optional.of(new Password("".toCharArray()));
        } else {
            // Any other source, including a null one, ends here with a runtime error.
            throw new QSignRuntimeException("Nie je nastave P11 ani P12.");
        }

        return password;
    }

    /**
     * On success stores the signed document and offers it in the verifier, otherwise reports the error.
     */
    public static void handleSignResult(SignResultData sign, Document2 document,
                                        Optional<ValidationStateModel> result, Optional<MainWindowMvc> mainWindow,
                                        boolean verify) {
        if (sign.getResult() == SignResult.OK) {
            // The child's name keeps the original title and takes the extension from the document
            // name the service returned.
            String name = QFileNames.changeExtension(document.getTitle(), QFileNames.getExtension(sign.getDocumentName()));
            Optional<Document2> signedDocument = document.createChild(sign.getSignedData(), name);
            // The verifier is offered only when a child was created, a main window exists,
            // verification was requested, and the validation is absent or not trusted.
            if (signedDocument.isPresent() && mainWindow.isPresent()) {
                if (verify && (!result.isPresent() || !result.get().isTrusted())) {
                    mainWindow.get().showVerifyTab();
                    // show document in verifier
                    showDocumentLink(mainWindow.get().getView(), signedDocument.get(),
                            mainWindow.get().getView().getDocumentVerifyComponent(), result);
                }
            }
            // Runs for every OK result, even when no child document was created, so a trusted
            // result still reaches the exit path.
            finishSigning(result, mainWindow);
        } else {
            // showSignError throws for every failure except a canceled PIN entry, so this call
            // usually ends the method with an exception.
            showSignError(sign, document);
        }
    }


    public static void finishSigning(Optional<ValidationStateModel> result, Optional<MainWindowMvc> mainWindow) {
        if (result.isPresent() && result.get().isTrusted()) {
            if (PortWaiter.instance.isLocked()) {
                if (mainWindow.isPresent()) {
                    ParentWindows.hideComponent((Component) mainWindow.get().getView());
                }

                PortWaiter.instance.sendPort(QConstants.ExitCode.SIGN_OK.value);
            }
        }
    }


    /**
     * Converts the sign error to an exception with a user message
     */
    private static void showSignError(SignResultData signResult, Document2 document) throws QSignUserException {
        // Null messages become empty so the contains checks cannot fail and the ERROR entry of the
        // immutable map, which rejects null values, can be built.
        String msg = Strings.nullToEmpty(signResult.getMessage());

        // A canceled PIN entry is not treated as an error: the method returns without marking the
        // document failed or throwing.
        if (msg.contains("CKR_FUNCTION_CANCELED") || msg.contains("ProcessCanceledException")) {
            //user opustil dialog pre vlozenie PINu
            return;
        }

        // The document is marked failed with the raw service message before the user message is
        // chosen.
        document.signingFailed(msg);

        // Each result code maps to a localized message, except ERROR, which passes the service
        // message through; Guava's builder throws on a duplicate key, so each code may appear only
        // once.
        ImmutableMap<SignResult, String> msgMap = ImmutableMap.<SignResult, String>builder() //
                .put(SignResult.SERVICE_IS_NOT_INIT, ApplicationResources.config.signServiceResult.o()) //
                .put(SignResult.ERROR_INVALID_PARAMETERS, ApplicationResources.config.signServiceResult.d()) //
                .put(SignResult.ERROR_UNABLE_DOWNLOAD_TS, ApplicationResources.config.signServiceResult.h()) //
                .put(SignResult.ERROR_UNABLE_TO_FIND_XSLT_OR_XSD, ApplicationResources.config.signServiceResult.p()) //
                .put(SignResult.ERROR_DATABASE, ApplicationResources.config.signServiceResult.b()) //
                .put(SignResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED, ApplicationResources.config.signServiceResult.e()) //
                .put(SignResult.ERROR_INVALID_DOCUMENT_FORMAT, ApplicationResources.config.signServiceResult.l()) //
                .put(SignResult.ERROR_INVALID_PIN, ApplicationResources.config.signServiceResult.f()) //
                .put(SignResult.ERROR_PIN_LOCKED, ApplicationResources.config.signServiceResult.i()) //
                .put(SignResult.ERROR_INVALID_CERTIFICATE, ApplicationResources.config.signServiceResult.n()) //
                .put(SignResult.ERROR_UNABLE_TO_FIND_PRIVATE_KEY, ApplicationResources.config.signServiceResult.c()) //
                .put(SignResult.ERROR_UNABLE_TO_FIND_SIGNING_CERTIFICATE, ApplicationResources.config.signServiceResult.k()) //
                .put(SignResult.ERROR_UNABLE_TO_FIND_SIGNATURE_POLICY, ApplicationResources.config.signServiceResult.a()) //
                .put(SignResult.ERROR_UNABLE_TO_FIND_SLOT, ApplicationResources.config.signServiceResult.j()) //
                .put(SignResult.ERROR_DEVICE_DRIVER_ERROR, ApplicationResources.config.signServiceResult.m()) //
                .put(SignResult.ERROR_PROCESS_CANCELED, ApplicationResources.config.signServiceResult.g()) //
                .put(SignResult.ERROR, msg) //
                .build();

        // Codes absent from the map fall back to the fixed text unknown error.
        String message = Optional.fromNullable(msgMap.get(signResult.getResult())).or("unknown error");

        LOG.error(msg);

        // schema error
        if (SignResult.ERROR_INVALID_DOCUMENT_FORMAT.equals(signResult.getResult())) {
            // xml document error
            if (msg.contains("Xml form is not valid according to schema")) {
                // A schema violation in an XML form replaces the generic invalid-format text with
                // a dedicated one; other invalid-format messages keep the mapped text.
                message = ApplicationResources.config.signServiceResult.q();
            }
        }


        // Only the generic ERROR code becomes a runtime exception; every other code is thrown as a
        // user exception, so the method never returns normally past this point.
        if (signResult.getResult() == SignResult.ERROR) {
            throw new QSignRuntimeException(message);
        } else {
            throw new QSignUserException(message);
        }
    }


    /**
     * nastavi klikatelny link pre podpisany dokument
     */
    public static void showDocumentLink(final Component parent, final Document2 document,
                                        final DocumentVerifyComponent verifyController, Optional<ValidationStateModel> validation) {
        HyperlinkLabel linkButton = new HyperlinkLabel(document.getTitle());

        linkButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The click first closes the window holding the link, then opens the document in
                // the verifier; a failure is logged and shown against the original parent rather
                // than thrown from the event handler.
                ParentWindows.closeComponent((Component) e.getSource());

                try {
                    ((DocumentVerifyController) verifyController.getController()).openDocumentAsync(document);
                } catch (Throwable ex) {
                    LOG.error(ex.getMessage(), ex);
                    ExceptionDialogs.showError(parent, ex);
                }
            }
        });


        // When the validation has an owner only a notice is shown and the link is never displayed;
        // otherwise a two-row panel holds a label above the link.
        if (validation.isPresent() && validation.get().getOwner().isPresent()) {
            MessageDialogs.showNotice(ParentWindows.findWindow(parent), StringRegistry.info.k());
        } else {
            JPanel panel = new JPanel(new GridLayout(2, 1));

            panel.add(new JLabel(ApplicationResources.config.labels.a()));
            panel.add(linkButton);

            MessageDialogs.showInfoPanel(ParentWindows.findWindow(parent), StringRegistry.info.k(), panel);
        }
    }


    /**
     * True if the selected time stamp setting exists and is active.
     */
    public static boolean isSignatureRequired(MainModel model) {
        // A new TimeStampController looks up the setting by the time stamp id stored in the app
        // settings, and the result is cast to server settings.
        ServerSettingsInterface controller = (ServerSettingsInterface) new TimeStampController().getItemId(model.getAppSettings().getTimeStampId());

        // An unknown id gives null and so false.
        return controller != null && controller.isActive();
    }
}
