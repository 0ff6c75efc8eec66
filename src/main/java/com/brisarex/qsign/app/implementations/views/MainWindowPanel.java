/*
 * Assembles the main application window: a Swing panel with a menu bar, a document viewer on the
 * left, an exchangeable side panel on the right and a status bar along the bottom. The side panel
 * is one of four lazily built components (verify or sign, batch sign, multi-document sign,
 * integrity sign). switchView installs one of them as currentDocumentPicker, and the is...Mode
 * checks test its runtime type. Documents enter through updateView, which stores them in the
 * controller's model. modelChanged then calls showDocument, which decides how to display signed,
 * zipped or plain files, and re-evaluates the menu predicates built in initEvents. Shell
 * parameters injected from outside can lock the document and narrow which menu items stay enabled.
 */
package com.brisarex.qsign.app.implementations.views;

import app.controllers.MainWindowController;

import com.brisarex.components.MultipleDocumentsViewer;
import com.brisarex.components.ProgressPanel;
import com.brisarex.components.mvcpattern.MvcView;
import com.brisarex.components.swing.JLabelWithPopup;
import com.brisarex.document.PrerequisiteException;
import com.brisarex.qsign.app.BatchSignController;
import com.brisarex.qsign.app.DocumentVerifyComponent;
import com.brisarex.qsign.app.IntegritySignChooser;
import com.brisarex.qsign.app.MultidocSignController;
import app.document.FileDocument;
import app.document2.Document2;
import app.document2.ItemChooser;
import com.brisarex.qsign.app.implementations.models.SignatureAttributeModel.StatusEntry;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.BatchSignPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.multifilespanels.IntegritySignPanel;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.listcomponents.SignaturesTreeComponent;
import app.mainwindow.MainWindowMvc;
import app.settingsui.SettingsController;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ExceptionDialogs;
import com.brisarex.qsign.app.utils.LicenseUtils;
import com.brisarex.qsign.app.utils.MessageDialogs;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.qsigncommons.file.QFileNames;
import resources.ApplicationResources;
import com.brisarex.qsign.web.verify.SignedDocumentV4;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.itextpdf.text.ExceptionConverter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.brisarex.qsign.app.implementations.views.MainWindowPanel.MainWindowType.BatchSignWindow;
import static com.brisarex.qsign.app.implementations.views.MainWindowPanel.MainWindowType.MultiDocSignWindow;
import static com.brisarex.qsign.app.implementations.views.MainWindowPanel.MainWindowType.SignOrVerifyWindow;
import static com.brisarex.qsign.app.utils.AppSwingUtils.DEFAULT_FONT;
import static com.brisarex.qsign.app.utils.AppSwingUtils.sizeButtonsAndFields;
import static com.brisarex.qsign.app.utils.SwingSafeListeners.addSafeMouseListener;
import static com.brisarex.qsign.app.utils.SwingSafeListeners.addSafeValueAction;
import static com.brisarex.qsign.qsigncommons.zip.ZipUtils.extractZipToTempDir;
import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Suppliers.memoize;
import static resources.ApplicationResources.versionInfo;

public class MainWindowPanel extends javax.swing.JPanel implements MvcView<OptionalSourceModel, MainWindowController> {
    static final Logger log = LoggerFactory.getLogger(MainWindowPanel.class);
    /**
     * Component whose view fills the right panel. It is null until the first switchView, so
     * openedFilename returns absent and every mode check returns false until then.
     */
    private ItemChooser currentDocumentPicker;

    /**
     * Created in the constructor before initComponents, because customInitComponents places it
     * into documentPanel.
     */
    public final MultipleDocumentsViewer multidocViewer;
    private Map<JMenuItem, Predicate> menuPredicates; // created in initEvents() for use in updateMenu()
    /**
     * Set by lockDocument and read only by switchView, which then installs no drop target. A drop
     * target that is already installed stays in place until the next switchView.
     */
    private boolean documentLocked = false;
    /**
     * Filled by injectShellParams. While absent, shellAllowsOpen passes and shellIsSigned fails,
     * so no menu item is restricted by it.
     */
    private Optional<ValidationStateModel> shellParams = Optional.absent();
    /**
     * Static, so it is shared by all instances. The first panel constructed keeps its banner and
     * clears the flag, and every later panel hides its banner.
     */
    private static boolean showQS6banner = true;

    /**
     * Handed to the integrity sign panel so that documents it picks go through updateView like any
     * other document.
     */
    private final Consumer<Document2> documentListenerFunction = document -> {
        updateView(document);
    };
    private MainWindowController controller;
    /**
     * These suppliers, and the three below, are assigned only in resetView and are null until it
     * first runs. Each get() builds its component once and then returns that same instance until
     * the next resetView replaces the supplier.
     */
    private Supplier<DocumentVerifyComponent> documentVerifyComponent;
    private Supplier<BatchSignController> batchSignComponent;
    private Supplier<MultidocSignController> multidocSignComponent;
    private Supplier<IntegritySignChooser> integritySignComponent;
    /**
     * The signature whose documents were last opened in the viewer, compared by reference so that
     * an unchanged selection is not reopened. It is static, so every panel shares it, and both
     * showDocument and the signature tree listener update it.
     */
    private static StatusEntry prevSelectedSignature = null;
    private javax.swing.JMenuItem aboutMI;
    private javax.swing.JMenuItem activateMI;
    private javax.swing.JMenuItem addAttachmentMI;
    private javax.swing.JMenuItem addSignatureMI;
    private javax.swing.JMenuItem addTimeStampMI;
    private javax.swing.JMenu addingMenu;
    private javax.swing.JLabel bannerLabel;
    private javax.swing.JPanel bannerPanel;
    private javax.swing.JMenuItem buyLicenseMI;
    private javax.swing.JMenuItem checkUpdatesMI;
    private javax.swing.JMenuItem closeMI;
    private javax.swing.JPanel documentPanel;
    private javax.swing.JLabel documentTypeIcon;
    private javax.swing.JLabel documentTypeLabel;
    private javax.swing.JMenuItem exitAppMenuItem;
    private javax.swing.JMenuItem exportAttachmentsMI;
    private javax.swing.JMenuItem exportDocumentMI;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JLabel filePathIcon;
    private javax.swing.JLabel filePathLabel;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPopupMenu.Separator jSeparator10;
    private javax.swing.JPopupMenu.Separator jSeparator11;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JPopupMenu.Separator jSeparator4;
    private javax.swing.JPopupMenu.Separator jSeparator5;
    private javax.swing.JPopupMenu.Separator jSeparator6;
    private javax.swing.JPopupMenu.Separator jSeparator7;
    private javax.swing.JPopupMenu.Separator jSeparator8;
    private javax.swing.JPopupMenu.Separator jSeparator9;
    private javax.swing.JLabel licenseLabel;
    private javax.swing.JMenuBar mainMenuBar;
    private javax.swing.JMenuItem onlineHelpMI;
    private javax.swing.JMenuItem openFileMI;
    private javax.swing.JMenuItem openFilesForBathSignMI;
    private javax.swing.JMenuItem openFilesForIntegritySignMI;
    private javax.swing.JMenuItem openFilesForMultiDocSignMI;
    private javax.swing.JLabel premiumIcon;
    private javax.swing.JMenuItem printMI;
    private javax.swing.JPanel progressBarPanel;
    private javax.swing.JPanel rightPanel;
    private javax.swing.JScrollPane rightScrollPane;
    private javax.swing.JMenuItem settingsMI;
    private javax.swing.JMenuItem showConversionMI;
    private javax.swing.JMenuItem showInExternalAppMI;
    private javax.swing.JLabel signatureTypeIcon;
    private javax.swing.JLabel signatureTypeLabel;
    private javax.swing.JSplitPane splitPane;
    private javax.swing.JPanel statusBarPanel;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JMenuItem userManualMI;
    private javax.swing.JMenuItem verifyWithPolicyMI;
    private javax.swing.JMenuItem verifyWithTimeMI;
    private javax.swing.JMenu viewMenu;
    private javax.swing.JMenuItem zoomMI;
    private javax.swing.JMenuItem zoomMinusMI;
    private javax.swing.JMenuItem zoomPlusMI;

    public MainWindowController getController() {
        return controller;
    }

    @Override
    public void setController(MainWindowController controller) {
        this.controller = controller;
        // initEvents reads the controller for the menu actions and for the mode predicates, so
        // menuPredicates exists only after this call and updateMenu must not run before it.
        initEvents();
    }

    @Override
    public void modelChanged(OptionalSourceModel model) {
        // An empty model means no document, so the whole view is reset, including fresh side-panel
        // components.
        if (!model.getSourceOption().isPresent()) {
            resetView();
            return;
        }
        Document2 document = model.getSourceOption().get();
        showDocument(document);
        // The status bar shows the subtitle and title joined as a path. For example, subtitle
        // /home/docs and title a.pdf give /home/docs/a.pdf with Unix separators.
        filePathLabel.setText(java.nio.file.Paths.get(document.getSubtitle(), document.getTitle()).toString());
        // Runs after showDocument, so the predicates see the mode that showDocument may have
        // switched to, for example batch sign for a zip archive.
        updateMenu();
    }

    public ItemChooser getCurrentDocumentPicker() {
        return currentDocumentPicker;
    }

    /**
     * Each of these four checks tests the runtime type of currentDocumentPicker, and instanceof
     * yields false while it is null.
     */
    public boolean isDocumentVerifyOrSignMode() {
        return currentDocumentPicker instanceof DocumentVerifyComponent;
    }

    public boolean isBatchSignMode() {
        return currentDocumentPicker instanceof BatchSignController;
    }

    public boolean isMultiDocSignMode() {
        return currentDocumentPicker instanceof MultidocSignController;
    }

    public boolean isIntegritySignMode() {
        return currentDocumentPicker instanceof IntegritySignChooser;
    }

    /**
     * Loads a document into the viewer and fills the document-type and signature-type labels. It
     * is synchronized on the panel so that two loads cannot interleave their viewer setup. Any
     * failure blanks the viewer, or resets the whole view in verify or sign mode, and is then
     * rethrown.
     */
    private synchronized void showDocument(Document2 document) {
        try {
            String documentType, signature;
            if (document.isSigned()) {
                // For signed input the viewer shows the signed content as-is, without
                // preprocessing, but it still looks up transformations on its own.
                multidocViewer.setAutoSearchTransformation(true);
                multidocViewer.setPreprocessDocument(false);
                VerifyServiceResultV4 result;
                // In verify or sign mode the verify component has already verified the document,
                // so its stored result is reused. In batch and multi-document modes no such result
                // exists, so the bytes are verified here with both optional arguments absent.
                if (!isBatchSignMode() && !isMultiDocSignMode()) {
                    result = documentVerifyComponent.get().getModel().getResult();
                } else {
                    result = SignCertificateUtils.verifySignedDocument(document.getTitle(), document.getBytes(),
                            absent(), absent());
                }
                // Only the first signature and its first signed-document name are used to pick the
                // document whose type is shown. An empty list of signatures or names throws here,
                // and the outer catch handles it.
                String sdn = result.getSignatures().get(0).getSignedDocumentNames().get(0);
                // Maps each signed document's name to its transformation content, skipping
                // documents without any. A later entry with the same name overwrites an earlier
                // one.
                HashMap transformations = new HashMap<>();
                result.getSignedDocuments().stream()
                        .filter(i -> i.getTransformation() != null && i.getTransformation().getContent() != null)
                        .forEach(i -> transformations.put(i.getName(), i.getTransformation().getContent()));

                // If no signed document carries that name, get() throws NoSuchElementException,
                // which ends in the generic catch below.
                SignedDocumentV4 signed = result.getSignedDocuments().stream()
                        .filter(i -> i.getName().equals(sdn)).findFirst().get();
                // The mimetype helper returns the extension with a leading dot, so a value of .pdf
                // becomes the label pdf.
                documentType = Mimetypes.mimetypeToExt(signed.getMimeType()).substring(1); // starts with '.'
                String ext = QFileNames.getExtension(document.getTitle());
                // The signature label is the title's extension, prefixed with "signed " only for
                // pdf. So a title ending in pdf shows "signed pdf", and any other extension shows
                // just that extension.
                String sig = "pdf".equals(ext) ? "signed " : "";
                signature = sig + ext;

                // a batch or multi-document view shows the documents of the result verified here
                boolean ownResult = isBatchSignMode() || isMultiDocSignMode();
                // In verify mode the documents to open come from the first signature in the
                // signatures tree. In the other two modes the selection is not consulted and stays
                // null.
                StatusEntry selectedSignature = ownResult ? null : documentVerifyComponent.get().getView().getSignaturesComponent()
                        .getView().getFirstSignature();
                // In batch or multi-document mode the documents are opened every time. In verify
                // mode they are opened only when a signature is present and differs by reference
                // from the one last opened, which avoids reloading the same documents.
                if (ownResult || selectedSignature != null && selectedSignature != prevSelectedSignature) {
                    try {
                        // In own-result mode the signed documents are grouped by signature, and
                        // the group of the first signature's id is opened. Otherwise the selected
                        // entry's certificates list is opened. The transformations gathered above
                        // are passed in both cases.
                        multidocViewer.openDocumentsInfo(ownResult ? SignCertificateUtils.groupDocumentsBySignature(result)
                                .get(result.getSignatures().get(0).getSignatureId()) : selectedSignature.certificates, transformations);
                    } catch (Exception e) {
                        // A failure here blanks the viewer and shows an error dialog but is not
                        // rethrown, so the labels below are still set.
                        showBlankDocument();
                        MessageDialogs.showError(this, ApplicationResources.config.error.getUnexpectedError(),
                                fromNullable(e.getMessage()));
                    } finally {
                        // The selection is recorded even when opening fails, so the same selection
                        // is not retried until another one is chosen.
                        prevSelectedSignature = selectedSignature;
                    }
                }

            } else {
                multidocViewer.setAutoSearchTransformation(true);
                // Unsigned input is preprocessed by the viewer before it is displayed, unlike
                // signed input.
                multidocViewer.setPreprocessDocument(true);
                documentType = QFileNames.getExtension(document.getTitle());
                signature = "";
                // A zip archive is unpacked to a temporary directory, and each extracted file
                // becomes its own document.
                if ("zip".equals(QFileNames.getExtension(document.getTitle()))) {
                    List<Document2> files = extractZipToTempDir(document.getBytes()).stream()
                            .map(file -> new FileDocument(file)).collect(Collectors.toList());
                    // A page number in the shell parameters decides the handling, except in batch
                    // mode. Otherwise the file count decides: more than one opens multi-document
                    // signing outside batch mode, or shows all files inside it, and exactly one
                    // shows that file. An empty archive with no page number matches no branch, so
                    // nothing is opened.
                    if (shellParams.isPresent() && shellParams.get().getPageNumber().isPresent()
                            && !isBatchSignMode()) {
                        // Page number 1 shows only the first extracted file. Page numbers 2 and 3
                        // move every file into the batch sign component. Any other value throws.
                        switch (shellParams.get().getPageNumber().get()) {
                        case 1:
                            multidocViewer.openDocuments(ImmutableList.of(files.get(0)));
                            break;
                        case 2:
                        case 3:
                            // Switching first makes the batch component current, so the files
                            // added next appear in the visible side panel.
                            switchView(BatchSignWindow);
                            getBatchSignComponent().addFiles(files);
                            break;
                        default:
                            throw new QSignRuntimeException("Neplatný typ konverzie: " + shellParams.get().getPageNumber().get());
                        }
                    } else if (files.size() > 1 && !isBatchSignMode()) {
                        // The original archive is passed together with its extracted files, so the
                        // multi-document controller knows where the files came from.
                        switchView(MultiDocSignWindow);
                        getMultiDocSignComponent().getController().selectFile(document, files);
                    } else if (files.size() > 1 && isBatchSignMode()) {
                        multidocViewer.openDocuments(files);
                    } else if (files.size() == 1) {
                        multidocViewer.openDocuments(ImmutableList.of(files.get(0)));
                    }
                } else {
                    // Any other unsigned file is shown as a single document, and its extension
                    // becomes the type label.
                    multidocViewer.openDocuments(ImmutableList.of(document));
                }
            }
            documentTypeLabel.setText(documentType);
            signatureTypeLabel.setText(signature);
            // The warning follows the label updates, so the status bar is already filled while the
            // dialog is open.
            if (SignCertificateUtils.isLegacySignedPdfFile(document)) {
                MessageDialogs.showWarning((Component) this,
                        (Object) ApplicationResources.config.error.getLegacySignedWarning());
            }
        } catch (ExceptionConverter e) {
            // ExceptionConverter carries an exception wrapped by the PDF library. It is logged
            // here and rethrown as a user-facing load error.
            log.error(e.getMessage(), e);
            if (isDocumentVerifyOrSignMode()) {
                // Verify or sign mode gets a full reset with newly built components. The other
                // modes only blank the viewer and keep their side panel and its file lists.
                resetView();
            } else {
                showBlankDocument();
            }
            throw new QSignUserException(ApplicationResources.config.error.getDocumentLoadError(), e);
        } catch (Exception e) {
            // Every other failure gets the same reset-or-blank treatment and is rethrown
            // unchanged, or wrapped if it is checked.
            if (isDocumentVerifyOrSignMode()) {
                resetView();
            } else {
                showBlankDocument();
            }
            Throwables.propagate(e);
        }
    }

    /**
     * Builds the verify or sign side panel and connects its signature tree to the viewer. When the
     * tree reports a document, the selected signature's certificates are opened in the viewer, and
     * the panel's events go to the main controller.
     */
    private DocumentVerifyComponent createDocumentVerifyComponent() {
        DocumentVerifyComponent component = new DocumentVerifyComponent();
        // The listener hook exists only on the concrete tree panel, so this cast requires the
        // verify component to use that panel type.
        SignaturesTreeComponent.SignaturesTreePanel treePanel = (SignaturesTreeComponent.SignaturesTreePanel) component
                .getView().getSignaturesComponent().getView();

        treePanel.setDocumentListener(new Consumer<Document2>() {
            @Override
            public void accept(Document2 t) {
                StatusEntry signature = ((DocumentVerifyPanel) component.getView())
                        .getSignaturesComponent().getView().getSelectedSignature();

                // Uses the same reference check and recording of the previous selection as
                // showDocument, so selecting an entry that is already displayed does nothing.
                if (signature != null && signature != prevSelectedSignature) {
                    try {
                        multidocViewer.openDocumentsInfo(signature.certificates, ImmutableMap.of());
                    } catch (PrerequisiteException e) {
                        // A PrerequisiteException is rethrown unchecked, because Consumer.accept
                        // cannot declare checked exceptions.
                        throw Throwables.propagate(e);
                    } finally {
                        prevSelectedSignature = signature;
                    }
                }
            }
        });
        // getController() is read at construction time. If this component is built before
        // setController, null is passed.
        component.getController().setListener(getController());
        return component;
    }

    /**
     * Builds the batch sign side panel with the main controller as its document source. When shell
     * parameters are present they become its sign model, and invalid parameters clear any files
     * already listed in the panel.
     */
    private BatchSignController createBatchSignComponent(Optional<ValidationStateModel> sm) {
        BatchSignController component = new BatchSignController();
        component.getController().setDocumentData(getController());
        if (sm.isPresent()) {
            component.getController().setSignModel(sm.get());
            if (!sm.get().isValid()) {
                ((BatchSignPanel) component.getView()).files.clearFiles();
            }
        }
        return component;
    }

    /**
     * Builds the multi-document sign side panel. It reads shellParams when the component is built,
     * not when resetView runs, because the memoized supplier defers the call until first use.
     */
    private MultidocSignController createMultiDocSignComponent() {
        MultidocSignController component = new MultidocSignController();
        component.getController().setDocumentData(getController());
        if (shellParams.isPresent()) {
            component.getController().setSignModel(shellParams.get());
        }
        return component;
    }

    /**
     * Builds the integrity sign side panel, whose chosen documents flow through
     * documentListenerFunction into updateView.
     */
    private IntegritySignChooser createIntegritySignComponent() {
        IntegritySignChooser component = new IntegritySignChooser();

        ((IntegritySignPanel) component.getView()).setDocumentListener(documentListenerFunction);
        if (shellParams.isPresent()) {
            component.getController().setSignModel(shellParams.get());
        }
        return component;
    }

    /**
     * Creates a drop target that loads dropped files into the current side panel. The supplier is
     * called on every drop, so the target always works with the panel it returns at that moment.
     */
    @SuppressWarnings("serial")
    public static final DropTarget createDropTarget(Supplier<MainWindowPanel> mainWindow) {
        return new DropTarget() {
            @Override
            @SuppressWarnings("unchecked")
            public synchronized void drop(DropTargetDropEvent evt) {
                // The drop is accepted before the payload is read, as Swing requires before
                // getTransferData.
                evt.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
                try {
                    List<File> files = (List<File>) evt.getTransferable()
                            .getTransferData(DataFlavor.javaFileListFlavor);
                    // An empty file list is ignored.
                    if (files.size() <= 0) return;
                    // Several files always go to multi-document signing. A single file goes to
                    // whichever picker is current, for example the verify component after a reset.
                    if (files.size() > 1) {
                        mainWindow.get().switchView(MultiDocSignWindow);
                    }
                    // The picker is fetched after any switch, so several dropped files reach the
                    // multi-document component.
                    mainWindow.get().getCurrentDocumentPicker()
                            .setItems(files.stream().map(file -> new FileDocument(file)).collect(Collectors.toList()));
                } catch (Throwable t) {
                    // Every failure, including errors, is logged and shown in a dialog, so a bad
                    // drop does not propagate out of the drag-and-drop callback.
                    log.error(t.getMessage(), t);
                    ExceptionDialogs.showError(mainWindow.get(), t);
                }
            }
        };
    }

    /**
     * Returns absent while no picker is set. Otherwise it returns whatever the picker reports as
     * selected.
     */
    public Optional<Document2> openedFilename() {
        if (currentDocumentPicker == null) {
            return Optional.absent();
        }
        return currentDocumentPicker.getSelected();
    }

    /**
     * Re-evaluates each predicate and sets its menu item's enabled state. It requires
     * setController to have run, since menuPredicates is created there.
     */
    public void updateMenu() {
        for (JMenuItem key : menuPredicates.keySet()) {
            // The predicates ignore their input, so null is passed. Each one reads the controller
            // or shellParams at the moment it is called.
            key.setEnabled(menuPredicates.get(key).apply(null));
        }
    }

    /**
     * Refreshes the license text in the status bar, and refreshes the settings about panel only
     * when SettingsController reports that an instance already exists.
     */
    public void updateLicenseInfoGui() {
        licenseLabel.setText(LicenseUtils.getLicenseLevel());
        if(SettingsController.isInstantiated()) {
            SettingsController.getInstance().getView().refreshAboutPanel();
        }
    }

    /**
     * Each of these getters builds its component on first call through the memoized supplier, and
     * so it needs resetView to have run first.
     */
    public DocumentVerifyComponent getDocumentVerifyComponent() {
        return documentVerifyComponent.get();
    }

    public BatchSignController getBatchSignComponent() {
        return batchSignComponent.get();
    }

    public MultidocSignController getMultiDocSignComponent() {
        return multidocSignComponent.get();
    }

    public IntegritySignChooser getIntegritySignComponent() {
        return integritySignComponent.get();
    }

    public javax.swing.JMenuBar getMainMenuBar() {
        return mainMenuBar;
    }

    public Optional<ValidationStateModel> getShellParams() {
        return shellParams;
    }

    /**
     * Builds the fixed layout: the menu bar with placeholder texts, a banner on top, a split pane
     * holding the document panel and the side panel, and a status bar of icon and label pairs with
     * a progress row below them. The menu bar is not added to the panel; it is exposed through
     * getMainMenuBar.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainMenuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        openFileMI = new javax.swing.JMenuItem();
        openFilesForBathSignMI = new javax.swing.JMenuItem();
        openFilesForMultiDocSignMI = new javax.swing.JMenuItem();
        openFilesForIntegritySignMI = new javax.swing.JMenuItem();
        closeMI = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JPopupMenu.Separator();
        exportDocumentMI = new javax.swing.JMenuItem();
        exportAttachmentsMI = new javax.swing.JMenuItem();
        jSeparator5 = new javax.swing.JPopupMenu.Separator();
        printMI = new javax.swing.JMenuItem();
        jSeparator8 = new javax.swing.JPopupMenu.Separator();
        exitAppMenuItem = new javax.swing.JMenuItem();
        addingMenu = new javax.swing.JMenu();
        addSignatureMI = new javax.swing.JMenuItem();
        addTimeStampMI = new javax.swing.JMenuItem();
        addAttachmentMI = new javax.swing.JMenuItem();
        viewMenu = new javax.swing.JMenu();
        zoomMI = new javax.swing.JMenuItem();
        zoomPlusMI = new javax.swing.JMenuItem();
        zoomMinusMI = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JPopupMenu.Separator();
        showInExternalAppMI = new javax.swing.JMenuItem();
        toolsMenu = new javax.swing.JMenu();
        verifyWithTimeMI = new javax.swing.JMenuItem();
        verifyWithPolicyMI = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JPopupMenu.Separator();
        settingsMI = new javax.swing.JMenuItem();
        jSeparator11 = new javax.swing.JPopupMenu.Separator();
        showConversionMI = new javax.swing.JMenuItem();
        helpMenu = new javax.swing.JMenu();
        userManualMI = new javax.swing.JMenuItem();
        onlineHelpMI = new javax.swing.JMenuItem();
        jSeparator9 = new javax.swing.JPopupMenu.Separator();
        buyLicenseMI = new javax.swing.JMenuItem();
        activateMI = new javax.swing.JMenuItem();
        jSeparator10 = new javax.swing.JPopupMenu.Separator();
        checkUpdatesMI = new javax.swing.JMenuItem();
        aboutMI = new javax.swing.JMenuItem();
        bannerPanel = new javax.swing.JPanel();
        bannerLabel = new javax.swing.JLabel();
        splitPane = new javax.swing.JSplitPane();
        documentPanel = new javax.swing.JPanel();
        rightPanel = new javax.swing.JPanel();
        rightScrollPane = new javax.swing.JScrollPane();
        statusBarPanel = new javax.swing.JPanel();
        filePathIcon = new javax.swing.JLabel();
        filePathLabel = new JLabelWithPopup();
        jSeparator3 = new javax.swing.JSeparator();
        documentTypeIcon = new javax.swing.JLabel();
        documentTypeLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        signatureTypeIcon = new javax.swing.JLabel();
        signatureTypeLabel = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        premiumIcon = new javax.swing.JLabel();
        licenseLabel = new javax.swing.JLabel();
        progressBarPanel = new javax.swing.JPanel();

        mainMenuBar.setFont(DEFAULT_FONT.get());

        // Every menu and menu item text set in this method is replaced by initResourceBundles, so
        // the texts visible at runtime come from the application resources.
        fileMenu.setText("Súbor");

        openFileMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_O, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        openFileMI.setText("Otvoriť...");
        fileMenu.add(openFileMI);

        openFilesForBathSignMI.setText("Hromadný podpis");
        fileMenu.add(openFilesForBathSignMI);

        openFilesForMultiDocSignMI.setText("Spojenie dokumentov podpisom");
        fileMenu.add(openFilesForMultiDocSignMI);

        openFilesForIntegritySignMI.setText("Otvoriť pre integritný podpis...");
        fileMenu.add(openFilesForIntegritySignMI);

        closeMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F4, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        closeMI.setText("Zatvoriť");
        fileMenu.add(closeMI);
        fileMenu.add(jSeparator4);

        exportDocumentMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_E, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        exportDocumentMI.setText("Exportovať dokument...");
        fileMenu.add(exportDocumentMI);

        exportAttachmentsMI.setText("Exportovať sprievodné súbory...");
        fileMenu.add(exportAttachmentsMI);
        fileMenu.add(jSeparator5);

        printMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_P, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        printMI.setText("Tlačiť...");
        fileMenu.add(printMI);
        fileMenu.add(jSeparator8);

        exitAppMenuItem.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_Q, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        exitAppMenuItem.setText("Ukončiť");
        fileMenu.add(exitAppMenuItem);

        mainMenuBar.add(fileMenu);

        addingMenu.setText("Pridať");

        addSignatureMI.setText("Podpis");
        addingMenu.add(addSignatureMI);

        addTimeStampMI.setText("Časovú pečiatku");
        addingMenu.add(addTimeStampMI);

        addAttachmentMI.setText("Sprievodný súbor");
        addingMenu.add(addAttachmentMI);

        mainMenuBar.add(addingMenu);

        viewMenu.setText("Zobraziť");

        zoomMI.setText("Zväčšenie...");
        viewMenu.add(zoomMI);

        zoomPlusMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_ADD, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        zoomPlusMI.setText("Zväčšiť");
        viewMenu.add(zoomPlusMI);

        zoomMinusMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_SUBTRACT, java.awt.event.InputEvent.CTRL_DOWN_MASK));
        zoomMinusMI.setText("Zmenšiť");
        viewMenu.add(zoomMinusMI);
        viewMenu.add(jSeparator6);

        showInExternalAppMI.setText("Zobraziť v externej aplikácii");
        viewMenu.add(showInExternalAppMI);

        mainMenuBar.add(viewMenu);

        toolsMenu.setText("Nástroje");

        verifyWithTimeMI.setText("Overiť k času...");
        toolsMenu.add(verifyWithTimeMI);

        verifyWithPolicyMI.setText("Overiť k politike...");
        toolsMenu.add(verifyWithPolicyMI);
        toolsMenu.add(jSeparator7);

        settingsMI.setText("Nastavenia");
        toolsMenu.add(settingsMI);
        toolsMenu.add(jSeparator11);

        showConversionMI.setText("jMenuItem1");
        toolsMenu.add(showConversionMI);

        mainMenuBar.add(toolsMenu);

        helpMenu.setText("Pomoc");

        // The user manual opens with plain F1, with no modifier key.
        userManualMI.setAccelerator(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0));
        userManualMI.setText("Používateľská príručka");
        helpMenu.add(userManualMI);

        onlineHelpMI.setText("Online nápoveda a podpora");
        helpMenu.add(onlineHelpMI);
        helpMenu.add(jSeparator9);

        buyLicenseMI.setText("Zakúpiť licenciu");
        helpMenu.add(buyLicenseMI);

        activateMI.setText("Aktivovať");
        helpMenu.add(activateMI);
        helpMenu.add(jSeparator10);

        checkUpdatesMI.setText("Skontrolovať aktukalizácie");
        helpMenu.add(checkUpdatesMI);

        aboutMI.setText("O aplikácii");
        helpMenu.add(aboutMI);

        mainMenuBar.add(helpMenu);

        setLayout(new java.awt.BorderLayout());

        // A black strip 64 pixels high, holding a clickable image that stretches across the full
        // width.
        bannerPanel.setBackground(new java.awt.Color(0, 0, 0));
        bannerPanel.setPreferredSize(new java.awt.Dimension(10, 64));
        bannerPanel.setLayout(new java.awt.GridBagLayout());

        bannerLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        bannerLabel.setIcon(new javax.swing.ImageIcon(getClass().getResource("/qs6-banner.png"))); // NOI18N
        bannerLabel.setText("jLabel1");
        bannerLabel.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        bannerPanel.add(bannerLabel, gridBagConstraints);

        add(bannerPanel, java.awt.BorderLayout.NORTH);

        splitPane.setBorder(null);
        // 706 is only the starting divider position; updateDividerLocation recomputes it from the
        // window width.
        splitPane.setDividerLocation(706);
        // A resize weight of 1.0 gives all extra width to the document side, so the right panel
        // keeps its size when the window grows.
        splitPane.setResizeWeight(1.0);
        splitPane.setMaximumSize(null);

        documentPanel.setLayout(new java.awt.BorderLayout());
        splitPane.setLeftComponent(documentPanel);

        // The minimum width of 100 limits how far the divider can be dragged to the right.
        rightPanel.setMinimumSize(new java.awt.Dimension(100, 22));
        rightPanel.setPreferredSize(new java.awt.Dimension(350, 701));
        rightPanel.setLayout(new java.awt.BorderLayout());

        rightScrollPane.setBorder(null);
        rightScrollPane.setMaximumSize(null);
        rightScrollPane.setMinimumSize(null);
        rightScrollPane.setPreferredSize(null);
        rightPanel.add(rightScrollPane, java.awt.BorderLayout.CENTER);

        splitPane.setRightComponent(rightPanel);

        add(splitPane, java.awt.BorderLayout.CENTER);

        statusBarPanel.setLayout(new java.awt.GridBagLayout());

        filePathIcon.setEnabled(false);
        java.awt.GridBagConstraints filePathIconConstraints = new java.awt.GridBagConstraints();
        filePathIconConstraints.gridx = 0;
        filePathIconConstraints.gridy = 0;
        filePathIconConstraints.fill = java.awt.GridBagConstraints.BOTH;
        filePathIconConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        statusBarPanel.add(filePathIcon, filePathIconConstraints);

        filePathLabel.setText("   ");
        filePathLabel.setMaximumSize(null);
        filePathLabel.setMinimumSize(null);
        filePathLabel.setPreferredSize(null);
        java.awt.GridBagConstraints filePathLabelConstraints = new java.awt.GridBagConstraints();
        filePathLabelConstraints.gridx = 1;
        filePathLabelConstraints.gridy = 0;
        filePathLabelConstraints.fill = java.awt.GridBagConstraints.BOTH;
        // Only the file path label has weight, so it absorbs the spare width and pushes the type
        // and license fields to the right edge.
        filePathLabelConstraints.weightx = 1.0;
        filePathLabelConstraints.weighty = 1.0;
        filePathLabelConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        statusBarPanel.add(filePathLabel, filePathLabelConstraints);

        jSeparator3.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jSeparator3.setPreferredSize(new java.awt.Dimension(2, 21));
        java.awt.GridBagConstraints separator3Constraints = new java.awt.GridBagConstraints();
        separator3Constraints.fill = java.awt.GridBagConstraints.BOTH;
        statusBarPanel.add(jSeparator3, separator3Constraints);

        documentTypeIcon.setEnabled(false);
        java.awt.GridBagConstraints documentTypeIconConstraints = new java.awt.GridBagConstraints();
        documentTypeIconConstraints.fill = java.awt.GridBagConstraints.BOTH;
        documentTypeIconConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        statusBarPanel.add(documentTypeIcon, documentTypeIconConstraints);

        documentTypeLabel.setMaximumSize(null);
        documentTypeLabel.setMinimumSize(null);
        documentTypeLabel.setName("");
        documentTypeLabel.setPreferredSize(null);
        java.awt.GridBagConstraints documentTypeLabelConstraints = new java.awt.GridBagConstraints();
        documentTypeLabelConstraints.fill = java.awt.GridBagConstraints.BOTH;
        documentTypeLabelConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        statusBarPanel.add(documentTypeLabel, documentTypeLabelConstraints);

        jSeparator1.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jSeparator1.setPreferredSize(new java.awt.Dimension(2, 21));
        java.awt.GridBagConstraints separator1Constraints = new java.awt.GridBagConstraints();
        separator1Constraints.fill = java.awt.GridBagConstraints.BOTH;
        statusBarPanel.add(jSeparator1, separator1Constraints);

        signatureTypeIcon.setEnabled(false);
        java.awt.GridBagConstraints signatureTypeIconConstraints = new java.awt.GridBagConstraints();
        signatureTypeIconConstraints.fill = java.awt.GridBagConstraints.BOTH;
        signatureTypeIconConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        statusBarPanel.add(signatureTypeIcon, signatureTypeIconConstraints);

        signatureTypeLabel.setMaximumSize(null);
        signatureTypeLabel.setMinimumSize(null);
        signatureTypeLabel.setPreferredSize(null);
        java.awt.GridBagConstraints signatureTypeLabelConstraints = new java.awt.GridBagConstraints();
        signatureTypeLabelConstraints.fill = java.awt.GridBagConstraints.BOTH;
        signatureTypeLabelConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        statusBarPanel.add(signatureTypeLabel, signatureTypeLabelConstraints);

        jSeparator2.setBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED));
        jSeparator2.setPreferredSize(new java.awt.Dimension(2, 21));
        java.awt.GridBagConstraints separator2Constraints = new java.awt.GridBagConstraints();
        separator2Constraints.fill = java.awt.GridBagConstraints.BOTH;
        statusBarPanel.add(jSeparator2, separator2Constraints);

        premiumIcon.setEnabled(false);
        java.awt.GridBagConstraints premiumIconConstraints = new java.awt.GridBagConstraints();
        premiumIconConstraints.fill = java.awt.GridBagConstraints.BOTH;
        premiumIconConstraints.insets = new java.awt.Insets(0, 6, 0, 6);
        statusBarPanel.add(premiumIcon, premiumIconConstraints);

        licenseLabel.setText("Premium");
        licenseLabel.setMaximumSize(null);
        licenseLabel.setMinimumSize(null);
        licenseLabel.setPreferredSize(null);
        java.awt.GridBagConstraints licenseLabelConstraints = new java.awt.GridBagConstraints();
        licenseLabelConstraints.fill = java.awt.GridBagConstraints.BOTH;
        licenseLabelConstraints.insets = new java.awt.Insets(0, 0, 0, 12);
        statusBarPanel.add(licenseLabel, licenseLabelConstraints);

        progressBarPanel.setRequestFocusEnabled(false);
        progressBarPanel.setLayout(new java.awt.BorderLayout());
        java.awt.GridBagConstraints progressBarConstraints = new java.awt.GridBagConstraints();
        // The progress panel sits on a second row spanning 11 columns, which covers the whole
        // status bar beneath the icons and labels.
        progressBarConstraints.gridy = 1;
        progressBarConstraints.gridwidth = 11;
        progressBarConstraints.fill = java.awt.GridBagConstraints.BOTH;
        progressBarConstraints.weightx = 1.0;
        statusBarPanel.add(progressBarPanel, progressBarConstraints);

        add(statusBarPanel, java.awt.BorderLayout.SOUTH);

    }// </editor-fold>//GEN-END:initComponents

    public MainWindowPanel() {
        // Must exist before initComponents and customInitComponents, which add it to the document
        // panel.
        multidocViewer = new MultipleDocumentsViewer();
        initComponents();
        // Runs after initComponents because it configures the components created there, and the
        // resource texts then overwrite the placeholder texts.
        customInitComponents();
        initResourceBundles();
        // Sizing runs last so that it measures the final texts and icons.
        sizeButtonsAndFields(this);
    }

    @SuppressWarnings("unused")
    private void customInitComponents() {
        // hide the progress bar by default
        setMemoryProgressbarVisibility(false);
        // The label is filled from the license level, replacing the placeholder text.
        updateLicenseInfoGui();
        // The integrity sign item is hidden. updateMenu still toggles its enabled state, but the
        // user cannot see it.
        openFilesForIntegritySignMI.setVisible(false);
        documentPanel.add(multidocViewer, BorderLayout.CENTER);
        // The static flag lets only the first panel ever constructed show the banner; every later
        // panel hides it.
        if (showQS6banner) {
            showQS6banner = false;
        } else {
            bannerPanel.setVisible(false);
        }
    }

    /**
     * The divider goes to round(width / 1.618 - 16.18). For example, a width of 1200 gives 741.66
     * - 16.18 = 725.48, so the divider moves to 725.
     */
    public void updateDividerLocation(int width) {
        int defaultDivPos = (int)Math.round(width/1.618 - 16.18);
        splitPane.setDividerLocation(defaultDivPos);
    }

    /**
     * Loads the status-bar icons and the localized menu texts from the application resources.
     */
    private void initResourceBundles() {
        filePathIcon.setIcon(ApplicationResources.icons.getFilePathIcon());
        documentTypeIcon.setIcon(ApplicationResources.icons.getDocumentTypeIcon());
        signatureTypeIcon.setIcon(ApplicationResources.icons.getSignatureTypeIcon());
        premiumIcon.setIcon(ApplicationResources.icons.getPremiumIcon());

        openFileMI.setIcon(ApplicationResources.icons.getOpenFileIcon());
        exitAppMenuItem.setText(ApplicationResources.versionInfo.buttonStrings.getExit());
        exitAppMenuItem.setIcon(ApplicationResources.icons.getExitIcon());
        aboutMI.setIcon(ApplicationResources.icons.getAboutIcon());

        fileMenu.setText(versionInfo.applicationMenuStrings.getFileMenu());
        addingMenu.setText(versionInfo.applicationMenuStrings.getAddingMenu());
        viewMenu.setText(versionInfo.applicationMenuStrings.getViewMenu());
        toolsMenu.setText(versionInfo.applicationMenuStrings.getToolsMenu());
        helpMenu.setText(versionInfo.applicationMenuStrings.getHelpMenu());

        // fileMenu:
        openFileMI.setText(versionInfo.applicationMenuStrings.getOpenFile());
        openFilesForBathSignMI.setText(versionInfo.applicationMenuStrings.getOpenFilesForBatchSign());
        openFilesForMultiDocSignMI.setText(versionInfo.applicationMenuStrings.getOpenFilesForMultiDocSign());
        openFilesForIntegritySignMI.setText(versionInfo.applicationMenuStrings.getOpenFilesForIntegritySign());
        closeMI.setText(versionInfo.applicationMenuStrings.getClose());
        exportDocumentMI.setText(versionInfo.applicationMenuStrings.getExportDocument());
        exportAttachmentsMI.setText(versionInfo.applicationMenuStrings.getExportAttachments());
        printMI.setText(versionInfo.applicationMenuStrings.getPrint());

        // addingMenu:
        addSignatureMI.setText(versionInfo.applicationMenuStrings.getAddSignature());
        addTimeStampMI.setText(versionInfo.applicationMenuStrings.getAddTimeStamp());
        addAttachmentMI.setText(versionInfo.applicationMenuStrings.getAddAttachment());

        // viewMenu:
        zoomMI.setText(versionInfo.applicationMenuStrings.getZoom());
        zoomPlusMI.setText(versionInfo.applicationMenuStrings.getZoomIn());
        zoomMinusMI.setText(versionInfo.applicationMenuStrings.getZoomOut());
        showInExternalAppMI.setText(versionInfo.applicationMenuStrings.getShowInExternalApp());

        // toolsMenu:
        verifyWithTimeMI.setText(versionInfo.applicationMenuStrings.getVerifyWithTime());
        verifyWithPolicyMI.setText(versionInfo.applicationMenuStrings.getVerifyWithPolicy());
        settingsMI.setText(versionInfo.applicationMenuStrings.getSettings());
        userManualMI.setText(versionInfo.applicationMenuStrings.getUserManual());
        showConversionMI.setText(versionInfo.applicationMenuStrings.getShowConversion());

        // helpMenu:
        onlineHelpMI.setText(versionInfo.applicationMenuStrings.getOnlineHelp());
        buyLicenseMI.setText(versionInfo.applicationMenuStrings.getBuyLicense());
        // A paid license shows the settings activation text on this item, and any other license
        // shows the menu's own activation text.
        if(LicenseUtils.hasPaidLicense()) {
            activateMI.setText(ApplicationResources.config.settings.getActivate());
        } else {
            activateMI.setText(versionInfo.applicationMenuStrings.getActivate());
        }
        checkUpdatesMI.setText(versionInfo.applicationMenuStrings.getCheckUpdates());
        aboutMI.setText(versionInfo.applicationMenuStrings.getAbout());
    }

    @SuppressWarnings("unused")
    private void initEvents() {
        // Each menu item is bound to the matching controller action. The helper wraps the call,
        // and the controller is read once here, so setController must not be called with a
        // controller that differs from the one bound.
        addSafeValueAction(openFileMI, getController(), MainWindowMvc::openDocumentPicker);
        addSafeValueAction(openFilesForBathSignMI, getController(), MainWindowMvc::showBatchSignWindow);
        addSafeValueAction(openFilesForMultiDocSignMI, getController(), MainWindowMvc::showMultiDocSignWindow);
        addSafeValueAction(openFilesForIntegritySignMI, getController(), MainWindowMvc::showIntegritySignWindow);
        addSafeValueAction(closeMI, getController(), MainWindowMvc::closeDocument);
        addSafeValueAction(exportDocumentMI, getController(), MainWindowMvc::saveSignedDocument);
        addSafeValueAction(exportAttachmentsMI, getController(), MainWindowMvc::exportAttachments);
        addSafeValueAction(printMI, getController(), MainWindowMvc::printDocumentAction);
        addSafeValueAction(exitAppMenuItem, getController(), MainWindowMvc::exit);
        addSafeValueAction(addSignatureMI, getController(), MainWindowMvc::addSignature);
        addSafeValueAction(addTimeStampMI, getController(), MainWindowMvc::addTimeStamp);
        addSafeValueAction(addAttachmentMI, getController(), MainWindowMvc::addAttachment);
        addSafeValueAction(zoomMI, getController(), MainWindowMvc::chooseZoom);
        addSafeValueAction(zoomPlusMI, getController(), MainWindowMvc::zoomIn);
        addSafeValueAction(zoomMinusMI, getController(), MainWindowMvc::zoomOut);
        addSafeValueAction(showInExternalAppMI, getController(), MainWindowMvc::showInExternalApp);
        addSafeValueAction(verifyWithTimeMI, getController(), MainWindowMvc::verifyWithTime);
        addSafeValueAction(verifyWithPolicyMI, getController(), MainWindowMvc::verifyWithPolicy);
        addSafeValueAction(settingsMI, getController(), MainWindowMvc::settings);
        addSafeValueAction(showConversionMI, getController(), MainWindowMvc::openConverterSite);
        addSafeValueAction(userManualMI, getController(), MainWindowMvc::openUserManual);
        addSafeValueAction(onlineHelpMI, getController(), MainWindowMvc::openHelpSite);
        addSafeValueAction(buyLicenseMI, getController(), MainWindowMvc::openAboutUrl);
        addSafeValueAction(activateMI, getController(), MainWindowMvc::showLicenseWizard);
        addSafeValueAction(checkUpdatesMI, getController(), MainWindowMvc::checkForUpdates);
        addSafeValueAction(aboutMI, getController(), MainWindowMvc::showLicenseInfo);

        // Opening is allowed when no shell parameters were injected or the injected ones are
        // valid. After injectShellParams with invalid parameters, every item that depends on this
        // predicate is disabled.
        Predicate<Object> shellAllowsOpen = new Predicate<Object>() {
            @Override
            public boolean apply(Object input) {
                return ! shellParams.isPresent() || shellParams.get().isValid();
        }};
        // True only for injected shell parameters that report a signed state. It disables settings
        // and about.
        Predicate<Object> shellIsSigned = new Predicate<Object>() {
            @Override
            public boolean apply(Object input) {
                return shellParams.isPresent() && shellParams.get().isSigned();
        }};
        Map<JMenuItem,Predicate> predicates = new HashMap<>();
        predicates.put(openFileMI, shellAllowsOpen);
        // Batch and multi-document entries are offered only outside both of those modes, so one
        // multi-file mode cannot be started from inside the other.
        predicates.put(openFilesForBathSignMI, Predicates.<Object>and(Predicates.not(getController().isBatchSignMode),
                Predicates.not(getController().isMultiDocSignMode), shellAllowsOpen));
        predicates.put(openFilesForMultiDocSignMI, Predicates.<Object>and(Predicates.not(getController().isBatchSignMode),
                Predicates.not(getController().isMultiDocSignMode), shellAllowsOpen));
        predicates.put(openFilesForIntegritySignMI, Predicates.<Object>and(Predicates.not(getController().isIntegritySignMode),
                shellAllowsOpen));
        // Close needs an opened file or one of the multi-file modes, and it also needs the shell
        // to allow opening.
        predicates.put(closeMI, Predicates.<Object>and(Predicates.<Object>or(
                getController().hasOpenedFile,getController().isBatchSignMode,getController().isMultiDocSignMode),
                shellAllowsOpen));
        predicates.put(exportDocumentMI, getController().hasOpenedFile);
        predicates.put(printMI, getController().hasOpenedFile);
        predicates.put(zoomMI, getController().hasOpenedFile);
        predicates.put(zoomMinusMI, getController().hasOpenedFile);
        predicates.put(zoomPlusMI, getController().hasOpenedFile);
        predicates.put(showInExternalAppMI, getController().hasOpenedFile);
        predicates.put(addSignatureMI, getController().isVerifyMode);
        predicates.put(verifyWithPolicyMI, getController().isVerifyMode);
        predicates.put(verifyWithTimeMI, getController().isVerifyMode);
        predicates.put(addTimeStampMI, getController().isVerifyMode);
        predicates.put(exportAttachmentsMI, getController().hasOpenedFile);
        predicates.put(addAttachmentMI, getController().isSignMode);
        // Settings and about stay enabled except when the shell reports a signed state.
        predicates.put(settingsMI, Predicates.not(shellIsSigned));
        predicates.put(aboutMI, Predicates.not(shellIsSigned));
        // The map is frozen into an immutable copy, and updateMenu only reads from it.
        menuPredicates = ImmutableMap.copyOf(predicates);
        // A click listener on the banner image, built with a reference to this panel.
        addSafeMouseListener(bannerLabel, new MainWindowPanelClosure5(this));
    }

    /**
     * Makes the chosen component the current picker, building it on first use, then shows its view
     * in the right panel, refreshes the drop target and the menu, and re-sizes the controls.
     */
    public void switchView(MainWindowType mainWindowType) {
        switch (mainWindowType) {
        case SignOrVerifyWindow:
            currentDocumentPicker = documentVerifyComponent.get();
            break;
        case IntegritySignWindow:
            currentDocumentPicker = integritySignComponent.get();
            break;
        case BatchSignWindow:
            currentDocumentPicker = batchSignComponent.get();
            break;
        case MultiDocSignWindow:
            currentDocumentPicker = multidocSignComponent.get();
            break;
        }
        // Only the verify or sign window clears the viewer. The multi-file windows keep whatever
        // the viewer already shows.
        if (mainWindowType == SignOrVerifyWindow) {
            showBlankDocument();
        }
        // use the view from the currentDocumentPicker
        rightScrollPane.setViewportView(currentDocumentPicker.getView());
        // updateUI re-applies the look and feel to the right panel after the new view is
        // installed.
        rightPanel.updateUI();

        // A locked document gets no drop target. Otherwise a new target is created that points
        // back to this panel.
        multidocViewer.setDropTarget(documentLocked ? null : createDropTarget(memoize(() -> {return this;})));

        if (menuPredicates != null) { // not initialized at startup
            updateMenu();
        }
        // Re-sizes the controls so the newly installed side view gets the same sizing as the rest
        // of the window.
        sizeButtonsAndFields(this);
    }

    /**
     * The four kinds of side panel, each with its own memoized supplier.
     */
    public enum MainWindowType {
        SignOrVerifyWindow,
        IntegritySignWindow,
        BatchSignWindow,
        MultiDocSignWindow
    }

    /**
     * Visible adds a new progress panel each time it is called, while hidden only hides the
     * container and leaves any progress panel added earlier inside it.
     */
    private void setMemoryProgressbarVisibility(boolean visibility) {
        if (visibility) {
            ProgressPanel bar = new ProgressPanel();
            progressBarPanel.add(bar, BorderLayout.CENTER);
            progressBarPanel.setVisible(true);
        } else {
            progressBarPanel.setVisible(false);
        }
    }

    /**
     * Puts a non-null document into the controller's model and notifies the model's listeners; a
     * null document blanks the viewer instead. QSign exceptions pass through unchanged, and any
     * other throwable blanks the viewer and is wrapped with the update-error message.
     */
    public void updateView(Document2 document) {
        try {
            log.debug("showing document in MainWindowPanel: {}", document);
            if (document != null) {
                getController().getModel().setSourceOption(Optional.of(document));
                getController().getModel().notifyListeners();
            } else {
                showBlankDocument();
            }
        } catch (QSignUserException e) {
            throw e;
        } catch (QSignRuntimeException e) {
            throw e;
        } catch (Throwable t) {
            showBlankDocument();
            throw new QSignUserException(ApplicationResources.config.error.getUpdateError(), t);
        }
    }

    /**
     * Empties the viewer and clears the three status labels. The side panel, the components and
     * the current mode are left unchanged.
     */
    public void showBlankDocument() {
        multidocViewer.allDocuments.resetToEmpty();
        documentTypeLabel.setText("");
        signatureTypeLabel.setText("");
        filePathLabel.setText("");
    }

    /**
     * Blanks the viewer, stops tracking the current side view's components, and replaces all four
     * suppliers, so every component is built again on next use. It ends in the verify or sign
     * window, which builds the new verify component immediately.
     */
    public final void resetView() {
        showBlankDocument();
        // Untracking runs before the suppliers are replaced, while currentDocumentPicker still
        // refers to the outgoing view.
        if (currentDocumentPicker != null)
            AppSwingUtils.ComponentTracker.untrackAll(currentDocumentPicker.getView());
        documentVerifyComponent = Suppliers.memoize(() -> createDocumentVerifyComponent());
        // The lambda reads shellParams when the batch component is first requested, so parameters
        // injected after this reset but before that request still apply.
        batchSignComponent = Suppliers.memoize(() -> createBatchSignComponent(shellParams));
        multidocSignComponent = Suppliers.memoize(() -> createMultiDocSignComponent());
        integritySignComponent = Suppliers.memoize(() -> createIntegritySignComponent());
        switchView(MainWindowType.SignOrVerifyWindow);
    }

    /**
     * The three zoom methods and printDocument act on the viewer's currently displayed document.
     */
    public void zoomInDocument() {
        multidocViewer.currentDocument.zoomIn();
    }

    public void zoomOutDocument() {
        multidocViewer.currentDocument.zoomOut();
    }

    public void zoomDocument(float scaling) {
        multidocViewer.currentDocument.setZoom(scaling);
    }

    public void printDocument() {
        multidocViewer.currentDocument.print();
    }

    public void exportDocument() {}

    /**
     * Sets the lock that switchView checks on its next call and refreshes the menu right away.
     */
    public void lockDocument() {
        documentLocked = true;
        updateMenu();
    }

    /**
     * Stores the parameters, which makes the menu predicates depend on them from the next
     * updateMenu. Invalid parameters also lock the document, which refreshes the menu immediately.
     */
    public void injectShellParams(ValidationStateModel params) {
        shellParams = Optional.of(params);
        if (!params.isValid()) {
            lockDocument();
        }
    }
}
