/*
 * Opens, verifies and re-verifies documents for a panel that switches between a sign view and a
 * verify view. Opening routes a document by type: certificate files go to a certificate viewer,
 * signed documents are verified and shown, and unsigned ones are handed to the sign component.
 * Re-verification at a chosen date or under a chosen signature policy works on the document
 * already verified in the model, or on a newly chosen file when nothing is verified yet. Once
 * cancel sets the cancelled flag, opening new documents is blocked, though a document already
 * verified can still be re-verified.
 */
package app.controllers;

import com.brisarex.components.choosers.DateChooser;
import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.CertificateViewerComponent;
import com.brisarex.qsign.app.SignatureDetailsController;
import com.brisarex.qsign.app.choosers.SignPolicyChooser;
import com.brisarex.qsign.app.implementations.models.CertificatePathModel;
import com.brisarex.qsign.app.implementations.models.SignaturesModel;
import com.brisarex.qsign.app.implementations.models.VerificationModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.BackgroundTasks;
import com.brisarex.qsign.app.utils.CertUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import app.document.FileDocument;
import app.document2.Document2;
import app.filefilters.CrtFileSupport;
import app.filefilters.DocumentFileSupport;
import resources.ApplicationResources;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import javax.swing.JFileChooser;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Mvc controller pre verifikaciu/prehliadanie dokumentu
 */
public class DocumentVerifyController extends BaseController<VerificationModel, DocumentVerifyPanel> {
    private static final XLogger LOG = XLoggerFactory.getXLogger(DocumentVerifyController.class);

    /**
     * Never reset in this class; once set, opening a given document, opening from a file and
     * choosing a new file for re-verification all show an info message instead.
     */
    private boolean cancelled = false;
    /**
     * Filled by setListener and absent until then.
     */
    private Optional<MainWindowController> listener = Optional.absent();

    public DocumentVerifyController() {
    }

    public Optional<MainWindowController> getListener() {
        return listener;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Opens the document in a background task.
     *
     * @param document Document to open
     * @return Title of the document.
     */
    public Optional<String> openDocumentAsync(Document2 document) {
        // When cancelled, nothing is opened and absent is returned instead of the title.
        if (cancelled) {
            MessageDialogs.showInfo(this.getView(), ApplicationResources.config.info.actionNotAvailable());
            return Optional.absent();
        }
        BackgroundTasks.runWithBusyIndicator(this.getView(), new Runnable() {
            @Override
            public void run() {
                openDocument(document);
            }
        });
        // The title is returned after the opening task is handed to runWithBusyIndicator; it does
        // not report whether opening succeeded.
        return LOG.exit(Optional.of(document.getTitle()));
    }

    public void openFromFile() {
        if (cancelled) {
            MessageDialogs.showInfo(this.getView(), ApplicationResources.config.info.actionNotAvailable());
            return;
        }

        final Optional<String> optional = new app.output.FileChooser().selectFile();
        if (optional.isPresent()) {
            // A path that is not a regular file, such as a directory, is rejected before the size
            // check.
            if (!new File(optional.get()).isFile())
                throw new QSignUserException(String.format(ApplicationResources.config.error.invalidDocumentFile(), optional.get()));

            try {
                // A zero-byte file is refused with its own message; an IOException from reading
                // the size is rethrown unchecked through Throwables.propagate.
                if (Files.size(Paths.get(optional.get())) == 0L)
                    throw new QSignUserException(ApplicationResources.config.error.emptyFile());
            } catch (IOException e1) {
                throw Throwables.propagate(e1);
            }

            BackgroundTasks.runWithBusyIndicator(this.getView(), new Runnable() {
                @Override
                public void run() {
                    openDocument(new FileDocument(new File(optional.get())));
                }
            });
        }
    }

    final void openDocument(Document2 document) {
        // The extension is lower-cased before lookup, so an upper-case extension matches a
        // lower-case entry of the set; certificate files are recognised before the signed flag is
        // consulted.
        if (CrtFileSupport.CRT_EXTENSIONS.contains(QFileNames.getExtension(document.getTitle())
                .toLowerCase()))
            new CertificateViewerComponent(CertificatePathModel.buildFor(CertUtils
                    .loadCertificate(document))).show();
        else if (document.isSigned()) {
            BackgroundTasks.runWithBusyIndicator(this.getView(), new Runnable() {
                @Override
                public void run() {
                    // A freshly opened document is verified with no date and no policy content.
                    verifyAndDisplay(document, Optional.<Date>absent(), Optional.<byte[]>absent());
                }
            });
        } else {
            // An unsigned document goes to the sign component: the sign panel is shown first, then
            // its model's listeners are notified.
            this.getView().getDocumentSignComponent().getModel().setCrl(Optional.of(document));
            ((DocumentVerifyPanel) this.getView()).panelSwitcher.showSignPanel();
            try {
                // If notification throws, togglePanel runs before the exception is rethrown.
                this.getView().getDocumentSignComponent().getModel().notifyListeners();
            } catch (Exception e1) {
                ((DocumentVerifyPanel) this.getView()).panelSwitcher.togglePanel();
                throw e1;
            }
        }
    }

    public void verifyAtDate() {
        LOG.entry();
        // The date chooser starts at the model's signing date, or at the current time when none is
        // stored.
        final Optional<Date> optional = DateChooser.chooseDate(AppSwingUtils.findWindow(this.getView()), getModel().getSigningDate().or(new Date()));
        // The model's stored content goes through unchanged as the fourth argument of
        // verifyAndDisplay; only the date differs from the model.
        final Optional<byte[]> content = getModel().getContent();
        if (optional.isPresent()) {
            final Optional<Document2> target = resolveTarget();
            // A cancelled date choice or an absent target ends the action without verifying.
            if (target.isPresent())
                verifyAndDisplay(target.get(), optional, content);
        }
        LOG.exit();
    }

    public void verifyWithPolicy() {
        LOG.entry();
        // Only a chosen policy continues; its rules' content takes the content argument, while the
        // date stays the model's signing date.
        final Optional<SignaturePolicySettingsInterface> optional = SignPolicyChooser.choosePolicy(AppSwingUtils.findWindow(this.getView()));
        Optional<byte[]> rules;
        if (optional.isPresent())
            rules = Optional.of(optional.get().getPolicyRules().getContent());
        else
            rules = Optional.absent();
        final Optional<Date> date = getModel().getSigningDate();
        if (optional.isPresent()) {
            final Optional<Document2> target = resolveTarget();
            if (target.isPresent())
                verifyAndDisplay(target.get(), date, rules);
        }
        LOG.exit();
    }

    public void signVerifiedDocument() {
        // The document from the verification model, not a newly chosen file, is handed to the sign
        // component.
        this.getView().getDocumentSignComponent().getModel().setCrl(Optional.of(getModel().getCrl()));
        ((DocumentVerifyPanel) this.getView()).panelSwitcher.showSignPanel();
    }

    public void openAttachments() {
    	final List list = this.getView().getDataContext().getSignatureItems();
		if (list.size() > 0)//otvorime len ak je tam aspon jedna priloha
			new SignatureDetailsController(SignaturesModel.of(list)).showFrame();
    }

    private Optional<Document2> resolveTarget() {
        // A verified model is reused even when cancelled is set; only the fallback to a file
        // chooser is blocked.
        if (getModel().isVerified())
            return Optional.of(getModel().getCrl());
        if (cancelled) {
            MessageDialogs.showInfo(this.getView(), ApplicationResources.config.info.actionNotAvailable());
            return Optional.absent();
        }
        return chooseDocumentFile();
    }

    private Optional<Document2> chooseDocumentFile() {

        JFileChooser chooser = AppSwingUtils.createFileChooser(ApplicationResources.versionInfo.actionStrings.openDocument(), DocumentFileSupport.getInstance().getFileFilters(), false);
        // Any dialog result other than approval, e.g. Cancel, yields absent.
        if (chooser.showOpenDialog(AppSwingUtils.findWindow(this.getView())) == JFileChooser.APPROVE_OPTION)
            return Optional.<Document2>of(new FileDocument(chooser.getSelectedFile().getAbsoluteFile()));
        return Optional.absent();
    }

    private void verifyAndDisplay(Document2 document, Optional<Date> date, Optional<byte[]> content) {

        // Date and content may each be absent: a first open passes neither, verifyAtDate replaces
        // the date and verifyWithPolicy passes the policy rules as content.
        final VerifyServiceResultV4 result = SignCertificateUtils.verifySignedDocument(document.getTitle(),
                document.getBytes(), date, content);
        // Two failure results get dedicated messages; every other non-OK result is logged with its
        // description and reported as a general verification failure that carries the description.
        if (result.getResult() != VerifyResult.OK) {
            if (result.getResult() == VerifyResult.ERROR_SIGNATURE_TYPE_NOT_SUPPORTED)
                throw new QSignUserException(ApplicationResources.config.error.signatureTypeNotSupported());
            if (result.getResult() == VerifyResult.ERROR_UNABLE_TO_FIND_SIGN_POLICY)
                throw new QSignUserException(ApplicationResources.config.error.signPolicyNotFound());
            LOG.error("Chyba pri verifikacii. Popis chyby: {}", result.getDescription());
            throw new QSignUserException(ApplicationResources.config.error.verificationFailed(), result.getDescription());
        }
        // The model is updated only after an OK result, so a failed verification leaves the
        // previous verification in the model.
        getModel().setVerification(document, date, content, result);
        ((DocumentVerifyPanel) this.getView()).panelSwitcher.showVerifyPanel();
        try {
            // As in openDocument, togglePanel runs before a listener failure is rethrown.
            this.getModel().notifyListeners();
        } catch (Exception e1) {
            ((DocumentVerifyPanel) this.getView()).panelSwitcher.togglePanel();
            throw e1;
        }
    }

    public void setListener(MainWindowController controller) {
        listener = Optional.fromNullable(controller);
        // Only a non-null controller has its onSelect handler set on the panel as the document
        // listener.
        if (listener.isPresent())
            ((DocumentVerifyPanel) this.getView()).setDocumentListener(listener.get().getOnSelect());
    }
}
