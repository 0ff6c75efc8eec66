/*
 * Drives the main window's menu and toolbar actions. Each action reads the view's current mode and
 * components, checks a state predicate where it needs one, and then hands off to the matching
 * sub-controller, dialog, web service or settings window. The Predicate fields test the view's
 * state and ignore their argument, so requireState calls them with null and throws before any
 * delegate runs if the state does not hold. The model holds the optionally selected source
 * document: clearSelection empties it and notifies listeners, and the batch and multi-document
 * views pick it up when switched to. Every action returns null.
 */
package app.controllers;

import app.document2.Document2;
import app.launcher.PortWaiter;
import app.mainwindow.MainWindowMvc;
import app.settings.forms.TimeStampController;
import app.settingsui.SettingsController;
import com.brisarex.common.QConstants;
import com.brisarex.components.actionspanel.ActionsPanel;
import com.brisarex.components.choosers.ZoomChooser;
import com.brisarex.components.mvcpattern.BaseController;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.AbstractMultiFilesSignPanel;
import com.brisarex.qsign.app.implementations.views.wizard.ActivationWizardPanel_step1;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent;
import com.brisarex.qsign.app.settings.interfaces.ServerSettingsInterface;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.ApplicationExit;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.UpdateManager;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFiles;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.TsServiceResult;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.TimeStampServerInfo;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.install4j.api.context.UserCanceledException;
import static resources.ApplicationResources.config;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class MainWindowController is a MVC controller for MainWindowPanel.
 */
public class MainWindowController extends BaseController<OptionalSourceModel, MainWindowPanel> implements MainWindowMvc {
    private final static Logger log = LoggerFactory.getLogger(MainWindowController.class);
    /**
     * A single consumer instance is handed out by getOnSelect; each selected document is pushed
     * straight into the view through updateView.
     */
    private final Consumer<Document2> viewUpdater = (document) -> {
        getView().updateView(document);
    };

    @Override
    public Consumer<Document2> getOnSelect() {
        return viewUpdater;
    }

    /**
     * Check against document2 opened to mainwindow
     */
    public Predicate hasOpenedFile = new Predicate() {

        @Override
        public boolean apply(Object arg0) {
            // Ignores its argument and is true only while the view reports an opened document.
            Optional<Document2> filename = getView().openedFilename();
            return filename.isPresent();
        }
    };

    /**
     * Check against document2 opened to mainwindow and we are in verify signature mode
     */
    public Predicate isVerifyMode = new Predicate() {
        @Override
        public boolean apply(Object o) {
            // The && chain short-circuits, so the cast to DocumentVerifyPanel happens only once
            // the view is in verify-or-sign mode. All three conditions must hold: that mode, the
            // switcher on VERIFY, and a model already marked verified.
            return
                getView().isDocumentVerifyOrSignMode() &&
                    ((DocumentVerifyPanel) getView().getDocumentVerifyComponent().getView2()).panelSwitcher.getMode() == DocumentVerifyPanel.MODE.VERIFY &&
                    getView().getDocumentVerifyComponent().getModel().isVerified();
        }
    };

    /**
     * Check against document2 opened to mainwindow and we are in sign mode
     */
    public Predicate isSignMode = new Predicate() {

        @Override
        public boolean apply(Object input) {
            // Same as isVerifyMode but without the verified check: the switcher only has to be on
            // SIGN.
            return
                getView().isDocumentVerifyOrSignMode() &&
                    ((DocumentVerifyPanel) getView().getDocumentVerifyComponent().getView2()).panelSwitcher.getMode() == DocumentVerifyPanel.MODE.SIGN;
        }
    };

    /**
     * Check that we are in batch sign mode
     */
    public Predicate isBatchSignMode = new Predicate() {

        @Override
        public boolean apply(Object input) {
            return getView().isBatchSignMode();
        }
    };

    /**
     * Check that we are in multidoc sign mode
     */
    public Predicate isMultiDocSignMode = new Predicate() {

        @Override
        public boolean apply(Object input) {
            return getView().isMultiDocSignMode();
        }
    };

    /**
     * Check that we are in integrity sign mode
     */
    public Predicate isIntegritySignMode = new Predicate() {

        @Override
        public boolean apply(Object input) {
            return getView().isIntegritySignMode();
        }
    };

    /**
     * Throws QSignRuntimeException if state is not satisfied
     */
    private void requireState(Predicate predicate) {
        // The predicates here ignore their input, so null is passed. Failure throws an unchecked
        // QSignRuntimeException with a fixed message, so the calling action stops before it
        // touches components that need that state.
        if (!predicate.apply(null)) {
            throw new QSignRuntimeException("Toto menu nie je podporované v tomto kontexte stavu aplikácie. Malo by byť zneprístupnené.");
        }
    }

    /**
     * Open another document.
     */
    @Override
    public Void openDocumentPicker() {
        // Multi-files panels keep their own file list, so the new file is added there; any other
        // picker falls back to opening a file in the verify component.
        if (getView().getCurrentDocumentPicker().getView() instanceof AbstractMultiFilesSignPanel) {
            ((AbstractMultiFilesSignPanel) getView().getCurrentDocumentPicker().getView()).files.getController().add();
        } else {
            getView().getDocumentVerifyComponent().getController().openFromFile();
        }
        return null;
    }

    /**
     * Open BatchSignPanel
     */
    @Override
    public Void showBatchSignWindow() {
        getView().switchView(MainWindowPanel.MainWindowType.BatchSignWindow);
        // Carries the currently selected document over into the batch list; with no selection the
        // batch view opens without it.
        if (getModel().getSourceOption().isPresent()) {
            getView().getBatchSignComponent().getController2().addFile(getModel().getSourceOption().get());
        }
        return null;
    }

    /**
     * Open MultiDocSignPanel
     */
    @Override
    public Void showMultiDocSignWindow() {
        getView().switchView(MainWindowPanel.MainWindowType.MultiDocSignWindow);
        // Same carry-over as the batch view: the selected document, if any, is added to the
        // multi-document list.
        if (getModel().getSourceOption().isPresent()) {
            getView().getMultiDocSignComponent().getController2().addFile(getModel().getSourceOption().get());
        }
        return null;
    }

    /**
     * Open IntegritySignPanel
     */
    @Override
    public Void showIntegritySignWindow() {
        getView().switchView(MainWindowPanel.MainWindowType.IntegritySignWindow);
        return null;
    }

    /**
     * clear selected document
     */
    @Override
    public Void clearSelection() {
        // The source is set to absent before notifying, so listeners read the cleared state.
        getModel().setSourceOption(Optional.<Document2>absent());
        getModel().notifyListeners();
        return null;
    }

    public Void refreshTimeStampView() {
        // Reopens the model's source document asynchronously in the verify controller so the view
        // shows the document again; with no source set nothing happens after the state check.
        requireState(hasOpenedFile);

        if (getModel().getSourceOption().isPresent()) {
            ((DocumentVerifyController) getView().getDocumentVerifyComponent().getController2()).openDocumentAsync(getModel().getSourceOption().get());
        }
        return null;
    }


    /**
     * Save currently viewed document to file.
     */
    @Override
    public Void saveSignedDocument() {
        requireState(hasOpenedFile);
        // Saves the document shown in the multi-document viewer, which may differ from the model's
        // source; its bytes go to a save dialog with the document title as the suggested name.
        Document2 doc = getView().multidocViewer.currentDocument.getCurrentDocument();

        byte[] data = doc.getBytes();
        AppSwingUtils.saveBytes(data, getView(), config.saveDialog.title(), doc.getTitle());
        return null;
    }


    /**
     * Export the unsigned attachments of the displayed document.
     */
    @Override
    public Void exportAttachments() {
        requireState(hasOpenedFile);
        DocumentVerifyPanel p = (DocumentVerifyPanel) getView().getDocumentVerifyComponent().getView2();

        // Attachments live in different components per mode: SIGN uses the sign component's list
        // and VERIFY uses the verify panel's own. Any other mode exports nothing.
        switch (p.panelSwitcher.getMode()) {
            case SIGN:
                p.getDocumentSignComponent().getView2().getAttachmentsComponent().getController2().exportAll();
                break;
            case VERIFY:
                p.getAttachmentsComponent().getController2().exportAll();
                break;
        }
        return null;
    }

    /**
     * Add an attachment to be signed with the document.
     */
    @Override
    public Void addAttachment() {
        requireState(isSignMode);
        ((DocumentVerifyPanel) getView().getDocumentVerifyComponent().getView2())
            .getDocumentSignComponent().getView2().getAttachmentsComponent().getController2().add();
        return null;
    }

    /**
     * remove Attachment from Document
     */
    @Override
    public Void removeAttachment() {
        requireState(hasOpenedFile);
        DocumentVerifyPanel p = (DocumentVerifyPanel) getView().getDocumentVerifyComponent().getView2();

        // Same mode split as exportAttachments: the removal goes to whichever attachments list the
        // current mode shows.
        switch (p.panelSwitcher.getMode()) {
            case SIGN:
                // remove Attachment
                p.getDocumentSignComponent().getView2().getAttachmentsComponent().getController2().remove();
                break;
            case VERIFY:
                // remove Attachment
                p.getAttachmentsComponent().getController2().remove();
                break;
        }
        return null;
    }

    @Override
    public Void printDocumentAction() {
        requireState(hasOpenedFile);
        getView().printDocument();
        return null;
    }

    @Override
    public Void showPageSetup() {
        AppSwingUtils.closeWindow(AppSwingUtils.findWindow(getView()));
        return null;
    }

    /**
     * Quit the application.
     */
    @Override
    public Void exit() {
        ApplicationExit.shutdownNormally();
        return null;
    }

    /**
     * Clear verification results.
     */
    @Override
    public Void clearVerifyResults() {
        requireState(isVerifyMode);
        // Clears the selection, then refreshes the menu so items gated by the predicates reflect
        // that no document is selected.
        clearSelection();
        getView().updateMenu();
        return null;
    }

    /**
     * Add a further signature to the verified document.
     */
    @Override
    public Void addSignature() {
        requireState(isVerifyMode);
        getView().getDocumentVerifyComponent().getController2().signVerifiedDocument();
        // The menu is refreshed after signing so its enabled items match the new state.
        getView().updateMenu();
        return null;
    }

    /**
     * Verify the signatures at a chosen time.
     */
    @Override
    public Void verifyWithTime() {
        requireState(isVerifyMode);
        getView().getDocumentVerifyComponent().getController2().verifyAtDate();
        return null;
    }

    /**
     * Verify the signatures against a chosen signature policy.
     */
    @Override
    public Void verifyWithPolicy() {
        requireState(isVerifyMode);
        getView().getDocumentVerifyComponent().getController2().verifyWithPolicy();
        return null;
    }

    /**
     * Add timestamp with default parameters (substitute for future settings)
     */
    @Override
    public Void addTimeStamp() {
        requireState(isVerifyMode);
        // Relies on a selected source document; Guava's Optional.get throws IllegalStateException
        // when it is absent.
        Document2 doc = getModel().getSourceOption().get();
        final byte[] data = doc.getBytes();

        TimeStampInfoDetails tsd = new TimeStampInfoDetails();
        // Uses the first entry of the user's timestamp server ordering. A null ordering is
        // replaced by an empty list, so both a missing list and an empty list give null and the
        // missing-server error.
        String id = Iterables.getFirst(Optional.fromNullable(SettingsProvider.getUserPreferences().getCommonSettings()
                .getTimeStampsOrdering()).or(new LinkedList<String>()), null);
        if (id == null) {
            throw new QSignUserException(config.error.timeStampServerMissing());
        }
        TimeStampController timeStampController = new TimeStampController();
        // The id is resolved through the settings form controller; an id it does not know gives
        // null and the same missing-server error.
        ServerSettingsInterface serverSettingsModel = (ServerSettingsInterface) timeStampController.findById(id);

        if (serverSettingsModel == null) {
            throw new QSignUserException(config.error.timeStampServerMissing());
        }
        // Fields are copied as named: the user becomes the server name, and a non-empty password
        // becomes the token.
        tsd.setServerName(serverSettingsModel.getUser());
        if (!Strings.isNullOrEmpty(serverSettingsModel.getPassword())) {
            tsd.setToken(serverSettingsModel.getPassword());
        }
        if (!Strings.isNullOrEmpty(serverSettingsModel.getFileName())) {
            // A non-empty file name is loaded as bytes into the hash, and a non-empty extension
            // into the signature. Either of these, or an active server, sets the authentication
            // type to CERTIFICATE_TOKEN; otherwise the type is left as constructed.
            tsd.setHash(QFiles.loadByteData_unchecked(serverSettingsModel.getFileName()));
            tsd.setAuthentificationType(TimeStampServerInfo.AuthentificationType.CERTIFICATE_TOKEN);
        }
        if (!Strings.isNullOrEmpty(serverSettingsModel.getExtension())) {
            tsd.setSignature(QFiles.loadByteData_unchecked(serverSettingsModel.getExtension()));
            tsd.setAuthentificationType(TimeStampServerInfo.AuthentificationType.CERTIFICATE_TOKEN);
        }
        if (serverSettingsModel.isActive()) {
            tsd.setVerified(true);
            tsd.setAuthentificationType(TimeStampServerInfo.AuthentificationType.CERTIFICATE_TOKEN);
        }
        // Sends the document's title and bytes with the details; the last argument is passed as
        // null.
        TsServiceResult result = QsignWebService.getInstance().addTimestamp(doc.getTitle(), data, tsd, null);

        if (result.getResult() == TsServiceResult.AddTsResult.OK) {
            // On success the stamped bytes become a child document named by joining subtitle and
            // title as a path; for example, subtitle docs and title a.pdf give docs/a.pdf on a
            // Unix-style file system. The old document is then deleted, and the view is reloaded
            // before the notice is shown.
            doc.createChild(result.getData(), Paths.get(doc.getSubtitle(), doc.getTitle()).toString());
            doc.delete();
            refreshTimeStampView();
            MessageDialogs.showNotice(getView(), config.info.timeStampAdded());
        } else {
            // Any other result is logged with its code and message and shown as a timestamp
            // failure dialog; no exception is thrown.
            log.error("chyba pri pridavani casovej peciatky: {} {}", result.getResult(), result.getMessage());
            MessageDialogs.showError(getView(), config.error.timeStampFailed());
        }

        return null;
    }

    /**
     * Clear the attachments list.
     */
    @Override
    public Void clearAttachments() {
        requireState(isSignMode);
        ((FilesListComponent.FilesListController) getView()
            .getDocumentVerifyComponent()
            .getView2().getDocumentSignComponent()
            .getView2().getAttachmentsComponent()
            .getController2())
            .clear();
        return null;
    }

    /**
     * Show choose zoom dialog.
     */
    @Override
    public Void chooseZoom() {
        requireState(hasOpenedFile);
        // The chooser returns a percentage, or absent if nothing was chosen; it is scaled to a
        // factor, so 150 becomes 1.5f.
        Optional<Integer> percent = ZoomChooser.chooseZoom(AppSwingUtils.findWindow(getView()));
        if (percent.isPresent()) {
            getView().zoomDocument(percent.get() / 100.0f);
        }
        return null;
    }

    /**
     * Zoom in the current document.
     */
    @Override
    public Void zoomIn() {
        requireState(hasOpenedFile);
        getView().zoomInDocument();
        return null;
    }

    /**
     * Zoom out the current document.
     */
    @Override
    public Void zoomOut() {
        requireState(hasOpenedFile);
        getView().zoomOutDocument();
        return null;
    }

    /**
     * Show the current document in the application the system assigns to it.
     */
    @Override
    public Void showInExternalApp() {
        requireState(hasOpenedFile);
        getView().multidocViewer.currentDocument.openInExternal();
        return null;
    }

    /**
     * Closes the current document.
     */
    @Override
    public Void closeDocument() {
        requireState(hasOpenedFile);
        // Closing resets the viewer's whole document list to empty, not only the current document.
        getView().multidocViewer.allDocuments.resetToEmpty();
        return null;
    }

    /**
     * Show verification details.
     */
    @Override
    public Void showVerifyDetails() {
        requireState(isVerifyMode);
        getView().getDocumentVerifyComponent().getController2().openAttachments();
        return null;
    }

    /**
     * Show verification certificates.
     */
    @Override
    public Void showVerifyCertificates() {
        requireState(isVerifyMode);
        getView().getDocumentVerifyComponent().getController2().openAttachments();
        return null;
    }

    /**
     * Open the settings window.
     */
    @Override
    public Void settings() {
        SettingsController.getInstance().open();
        return null;
    }

    /**
     * Opens the general settings tab, or shows an error while the port lock is held.
     */
    @Override
    public Void checkForUpdates() {
        // While the port lock is held the settings tab is not opened, and an error dialog is shown
        // instead.
        if (PortWaiter.instance.isLocked()) {
            MessageDialogs.showError(getView(), config.error.singleInstanceRunning());
        } else {
            SettingsController.getInstance().showGeneralTab();
        }
        return null;
    }

    /**
     * Open user manual in a web browser.
     */
    @Override
    public Void openUserManual() {
        try {
            // The manual URL comes from user preferences. A malformed URI or a browser failure is
            // logged and rethrown as a user error that carries the help URL.
            Desktop.getDesktop().browse(new URI(SettingsProvider.getUserPreferences().getUserManualUrl()));
        } catch (IOException | URISyntaxException e) {
            log.error(e.getMessage(), e);
            throw new QSignUserException(config.error.urlOpenFailed(), config.activation.helpUrl());
        }

        return null;
    }

    /**
     * Open help site in a web browser.
     */
    @Override
    public Void openHelpSite() {
        try {
            Desktop.getDesktop().browse(new URI(config.activation.helpUrl()));
        } catch (IOException | URISyntaxException e) {
            log.error(e.getMessage(), e);
            throw new QSignUserException(config.error.urlOpenFailed(), config.activation.helpUrl());
        }

        return null;
    }

    /**
     * Open converter site
     */
    @Override
    public Void openConverterSite() {
        try {
            // Uses a fixed URI; failures are reported with the help URL, like the other browser
            // actions.
            Desktop.getDesktop().browse(new URI("https://conversion.example"));
        } catch (IOException | URISyntaxException e) {
            log.error(e.getMessage(), e);
            throw new QSignUserException(config.error.urlOpenFailed(), config.activation.helpUrl());
        }

        return null;
    }

    /**
     * Open about page in a web browser.
     */
    @Override
    public Void openAboutUrl() {
        try {
            Desktop.getDesktop().browse(new URI(config.activation.aboutUrl()));
        } catch (IOException | URISyntaxException e) {
            log.error(e.getMessage(), e);
            throw new QSignUserException(config.error.urlOpenFailed(), config.activation.aboutUrl());
        }

        return null;
    }

    /**
     * Show the licensing wizard.
     */
    @Override
    public Void showLicenseWizard() {
        new ActivationWizardPanel_step1(new ActionsPanel()).showWindow(AppSwingUtils.findWindow(getView()));
        // After the wizard closes, each main-window component the registry holds for that class
        // refreshes its licence display, so every window shows the licence state left by the
        // wizard.
        ApplicationContext.registry.forEachComponent(com.brisarex.qsign.app.MainWindowController.class, (component) -> {
            ((MainWindowPanel) component.getView2()).updateLicenseInfoGui();
        });
        return null;
    }

    /**
     * Show the licensing wizard again.
     */
    @Override
    public Void showLicenseWizardAgain() {
        new ActivationWizardPanel_step1(new ActionsPanel()).showWindow(AppSwingUtils.findWindow(getView()));
        ApplicationContext.registry.forEachComponent(com.brisarex.qsign.app.MainWindowController.class, (component) -> {
            ((MainWindowPanel) component.getView2()).updateLicenseInfoGui();
        });
        return null;
    }

    // Update the program after checking if there is a new version and asking the user
    @Override
    public Void autoUpdate() {
        // Without a valid AutoUpdate licence feature, a generic error is shown and no update check
        // is made.
        if (!LicenseUtils.isFeatureValid("AutoUpdate")) {
            MessageDialogs.showGenericError(getView());
            return null;
        }

        // A UserCanceledException thrown anywhere in this block is swallowed, so a cancelled check
        // or shutdown returns quietly.
        try {
            if (UpdateManager.isUpdateAvailable()) {
                if (MessageDialogs.confirm(getView(), config.info.updateQuestion())) {
                    AppSwingUtils.ComponentTracker.track(getView());
                    // After confirmation the view is tracked and the application shuts down with
                    // the OK exit code, passing a callback that launches the updater.
                    ApplicationExit.shutdown(QConstants.ExitCode.EXIT_OK.value, true, Optional.<Function>of(new Function<Void, Void>() {
                        @Override
                        public Void apply(Void input) {
                            UpdateManager.launchUpdater();
                            return null;
                        }
                    }));
                }
            } else {
                MessageDialogs.showInfo(getView(), config.info.upToDate());
            }
        } catch (UserCanceledException e) {
            // user cancelled
        }

        return null;
    }

    @Override
    public Void showLicenseInfo() {
        SettingsController.getInstance().showUserTab();
        return null;
    }

    /**
     * The licence does not cover the requested operation: stop it with the edition message.
     */
    @Override
    public Void showEditionWarning() {
        // Always throws, so the caller receives the user exception with the edition message and
        // the Void return is never reached.
        throw new QSignUserException(config.error.n());
    }

    /**
     * Bring the sign-or-verify view to the front.
     */
    @Override
    public Void showVerifyTab() {
        getView().switchView(MainWindowPanel.MainWindowType.SignOrVerifyWindow);
        return null;
    }
}
