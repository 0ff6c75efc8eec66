/*
 * Drives the application's viewing tasks end to end in a live Swing session. Each test builds its
 * own input (a DOCX zip, a PNG, a certificate, a signed container), opens it through a fresh
 * main-window controller, and calls the controller's actions on the event thread through onEdt.
 * The test thread answers any dialog an action raises: showing polls all windows for a component,
 * and press and choose queue clicks or file choices back onto the event thread. Only after
 * answering does the test wait on the action's future. Services come from MainWindowJobsTest once
 * per class, and closeAll tears every window down after each test.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.crypto.Password;
import app.database.CertificateStore;
import app.document.FileDocument;
import com.brisarex.common.QConstants;
import com.brisarex.components.choosers.DateChooser;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.implementations.models.VerificationModel;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.implementations.views.SignatureDetailsPanel;
import com.brisarex.qsign.app.implementations.views.certviewer.CertificateViewerPanel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.settings.views.PolicyViewerPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.crypto.policy.SignaturePolicyTest;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.VerifyResult;
import dbsettings.DbSettings;
import resources.ApplicationResources;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.icepdf.ri.common.SwingController;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's viewing jobs through the window's own controllers (MainWindowPanel and its menu controller,
 * DocumentVerifyController, the detail and certificate viewers), with documents and certificates made here; dialogs
 * are answered as a user would. Needs a display (Xvfb in CI).
 */
class ViewerJobsTest {

    /**
     * Text with non-ASCII letters, written into the DOCX and the signed text so the previews can
     * be searched for it; a lost character encoding would make the contains checks fail.
     */
    private static final String TEXT = "Žiadosť o vydanie potvrdenia";

    @BeforeAll
    static void services() throws Exception {
        MainWindowJobsTest.startServices(); // settings, services, the test PKI and its PKCS#12 key
    }

    @AfterEach
    void closeWindows() throws Exception {
        closeAll();
    }

    /** Closes every window the program opened, as its user would. */
    static void closeAll() throws Exception {
        // Runs on the event thread and waits, so all windows are gone before the next test looks
        // for components. Showing windows get WINDOW_CLOSING first, so their own close handlers
        // run as on a click on the close box; every window, hidden ones too, is then disposed.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
                window.dispose();
            }
        });
    }

    @Test // UI-1
    void startupOpensTheMainWindow() throws Exception {
        new DbSettings().createDefaultSettings(); // the last settings file of the first start: no first-run wizards
        SettingsProvider.getUserPreferences().setHttpServerPort(0); // no fixed port for the HTTP server
        SettingsProvider.disposeUserPreferences();
        String tmp = System.getProperty("java.io.tmpdir");
        System.setProperty("java.io.tmpdir", Files.createTempDirectory("junique").toString()); // own single-instance lock
        try {
            // Startup.main runs on a thread of its own so the test thread stays free to wait for
            // the main window; the join after closing that window checks that this thread has
            // ended.
            Thread start = new Thread(() -> Startup.main(new String[0]));
            start.start();
            MainWindowPanel panel = showing(MainWindowPanel.class);
            Window window = AppSwingUtils.findWindow(panel);
            assertEquals(ApplicationResources.config.windowTitles.mainWindowTitle(),
                    window instanceof Frame ? ((Frame) window).getTitle() : ((Dialog) window).getTitle());
            assertTrue(panel.isDocumentVerifyOrSignMode());
            assertTrue(ApplicationContext.registry.findComponent(com.brisarex.qsign.app.MainWindowController.class).isPresent());
            SwingUtilities.invokeAndWait(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
            start.join(30_000);
            assertFalse(start.isAlive());
        } finally {
            // Runs even when an assertion fails, so the application identity taken at startup is
            // released and java.io.tmpdir points back at the folder it held before.
            ApplicationContext.registry.getAppIdentity().release();
            System.setProperty("java.io.tmpdir", tmp);
        }
    }

    @Test // UI-3
    void unsignedDocxAndImageArePreviewedForSigning() throws Exception {
        MainWindowPanel window = open(docx());
        // A file with no signature is expected to open the verify panel in SIGN mode, with a
        // one-page preview carrying TEXT.
        assertEquals(DocumentVerifyPanel.MODE.SIGN, window.getDocumentVerifyComponent().getView().panelSwitcher.getMode());
        assertEquals(1, viewer(window).getDocument().getNumberOfPages());
        assertTrue(viewer(window).getDocument().getPageText(0).toString().contains(TEXT));

        // A blank 200 x 100 RGB image saved as PNG; opened like the DOCX, it too must preview as a
        // single page.
        File png = Files.createTempDirectory("preview").resolve("obrazok.png").toFile();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        assertEquals(1, viewer(open(png)).getDocument().getNumberOfPages());
    }

    @Test // UI-4, UI-24
    void certificateFileOpensTheViewerAndIsExported() throws Exception {
        File cer = Files.createTempDirectory("cer").resolve("jozef.cer").toFile();
        // The DER bytes of the test signer's certificate, as getEncoded returns them, saved under
        // a .cer name.
        Files.write(cer.toPath(), MainWindowJobsTest.signer.getEncoded());
        open(cer);
        CertificateViewerPanel viewer = showing(CertificateViewerPanel.class);
        assertArrayEquals(MainWindowJobsTest.signer.getEncoded(), viewer.getSelectedCertificate().certificate.getEncoded());

        File exported = new File(cer.getParentFile(), "export.cer");
        // The save runs asynchronously because it stays inside its modal file chooser; choose
        // answers that chooser, and only then can the future be waited on, else get would time
        // out.
        CompletableFuture<Void> export = onEdt(() -> viewer.getController().saveSelectedCertificate());
        choose(exported);
        export.get(30, TimeUnit.SECONDS);
        assertArrayEquals(MainWindowJobsTest.signer.getEncoded(), Files.readAllBytes(exported.toPath()));
    }

    @Test // UI-5
    void verifiesAgainAtTheChosenTime() throws Exception {
        MainWindowPanel window = open(MainWindowJobsTest.signedFile());
        VerificationModel model = window.getDocumentVerifyComponent().getModel();
        assertEquals(VerifyResult.OK, model.getResult().getResult());
        // Two hours back, cut to whole seconds: 1 700 000 123 456 ms minus 7 200 000 gives 1 699
        // 992 923 456, and /1000*1000 gives 1 699 992 923 000; the equality checks below need the
        // chooser and the verification to keep that value unchanged.
        Date chosen = new Date((System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)) / 1000 * 1000);

        CompletableFuture<Void> verify = onEdt(() -> window.getController().verifyWithTime());
        DateChooser chooser = showing(DateChooser.class);
        SwingUtilities.invokeAndWait(() -> chooser.setDate(chosen));
        // Confirms the date dialog; once the future completes, verifyWithTime has returned and the
        // model holds the result at the chosen time.
        press(ApplicationResources.common.buttonStrings.post());
        verify.get(60, TimeUnit.SECONDS);
        assertEquals(chosen, model.getSigningDate().get());
        assertEquals(chosen, model.getResult().getSignatures().get(0).getValidationTime());
    }

    @Test // UI-7
    void detailsShowTheSignersPathAndPolicy() throws Exception {
        // The test policy is stored first; the try-with-resources closes the store before the
        // document that names the policy is verified.
        SignaturePolicy2 policy = new SignaturePolicy2(SignaturePolicyTest.policyDer());
        try (CertificateStore store = CertificateStore.create()) {
            store.addSignaturePolicy(policy); // as the settings' policy list adds a .der file
        }
        MainWindowJobsTest.signedFile(); // the PKCS#12 token is set up
        // Signs TEXT directly through the web service with the policy's content, as plain UTF-8
        // CMS in an ASiC-E container; the PIN opens the PKCS#12 token that signedFile prepared.
        SignResultData signed = QsignWebService.getInstance().signDocument("zmluva.txt", TEXT.getBytes(StandardCharsets.UTF_8),
                policy.getContent(), SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe, false, null, null, null,
                CommitmentEnum.NotSet, new Password(MainWindowJobsTest.PIN.toCharArray()), null);
        File file = Files.createTempDirectory("policy").resolve(signed.getDocumentName()).toFile();
        Files.write(file.toPath(), signed.getSignedData());

        MainWindowPanel window = open(file);
        // Each viewer step waits for its future before the next, since the details panel must show
        // before its controller opens the certificate path and then the policy.
        onEdt(() -> window.getController().showVerifyDetails()).get(30, TimeUnit.SECONDS);
        SignatureDetailsPanel details = showing(SignatureDetailsPanel.class);
        onEdt(() -> details.getController().showCertificatePath()).get(30, TimeUnit.SECONDS);
        assertEquals(MainWindowJobsTest.signer.getSubjectX500Principal().getName(), showing(CertificateViewerPanel.class)
                .getSelectedCertificate().certificate.getSubject().getDistinguishedName());
        onEdt(() -> details.getController().showSignerPolicy()).get(30, TimeUnit.SECONDS);
        PolicyViewerPanel viewer = showing(PolicyViewerPanel.class);
        // The policy viewer is checked through its text components: any one containing the
        // policy's description passes.
        assertTrue(AppSwingUtils.getAllComponents(viewer).stream().anyMatch(c -> c instanceof JTextComponent
                && ((JTextComponent) c).getText().contains("Podpisová politika pre test")));
    }

    @Test // UI-13: a signed file picked in the batch list is shown with its own documents
    void batchListShowsThePickedSignedDocument() throws Exception {
        MainWindowPanel window = open(MainWindowJobsTest.signedFile());
        // A second signed container whose document holds TEXT; after the batch window opens, its
        // select callback is fed this file as if picked from the list, and the viewer must then
        // show TEXT.
        SignResultData signed = QsignWebService.getInstance().signDocument("zmluva.txt", TEXT.getBytes(StandardCharsets.UTF_8),
                null, SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet,
                new Password(MainWindowJobsTest.PIN.toCharArray()), null);
        File picked = Files.createTempDirectory("batch").resolve(signed.getDocumentName()).toFile();
        Files.write(picked.toPath(), signed.getSignedData());
        onEdt(() -> window.getController().showBatchSignWindow()).get(30, TimeUnit.SECONDS);
        onEdt(() -> window.getController().getOnSelect().accept(new FileDocument(picked))).get(60, TimeUnit.SECONDS);
        assertTrue(viewer(window).getDocument().getPageText(0).toString().contains(TEXT));
    }

    @Test // UI-17
    void shownDocumentIsExported() throws Exception {
        File docx = docx();
        MainWindowPanel window = open(docx);
        File exported = new File(docx.getParentFile(), "kopia.docx");
        CompletableFuture<Void> export = onEdt(() -> window.getController().saveSignedDocument());
        choose(exported);
        export.get(30, TimeUnit.SECONDS);
        assertArrayEquals(Files.readAllBytes(docx.toPath()), Files.readAllBytes(exported.toPath()));
    }

    @Test // UI-18
    void unsignedAttachmentsAreExported() throws Exception {
        File signed = MainWindowJobsTest.signedFile();
        // Opens the signed container as a zip file system through a jar: URI and adds a file
        // outside the signatures; closing the file system at the end of the try writes the entry
        // back before the window opens the file.
        try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + signed.toURI()), Collections.emptyMap())) {
            Files.write(zip.getPath("priloha.txt"), "Nepodpisana priloha".getBytes(StandardCharsets.UTF_8));
        }
        MainWindowPanel window = open(signed);
        Path folder = Files.createTempDirectory("prilohy");
        // Export waits in its folder chooser; the chosen folder must then hold the unsigned
        // attachment with its text intact.
        CompletableFuture<Void> export = onEdt(() -> window.getController().exportAttachments());
        choose(folder.toFile());
        export.get(30, TimeUnit.SECONDS);
        assertEquals("Nepodpisana priloha", Files.readString(folder.resolve("priloha.txt")));
    }

    @Test // UI-20
    void zoomChangesTheView() throws Exception {
        MainWindowPanel window = open(docx());
        float before = viewer(window).getDocumentViewController().getZoom();
        onEdt(() -> window.getController().zoomIn()).get(30, TimeUnit.SECONDS);
        assertTrue(viewer(window).getDocumentViewController().getZoom() > before);
        onEdt(() -> window.getController().zoomOut()).get(30, TimeUnit.SECONDS);
        // Zooming in and then out must return to the starting zoom, within 0.001 for float
        // rounding.
        assertEquals(before, viewer(window).getDocumentViewController().getZoom(), 0.001);

        CompletableFuture<Void> zoom = onEdt(() -> window.getController().chooseZoom());
        // The presses are queued on the event thread in order: first the 200 % option of the zoom
        // dialog, then its confirm button, which should leave a zoom factor of 2.0.
        press("200 %");
        press(ApplicationResources.common.buttonStrings.post());
        zoom.get(30, TimeUnit.SECONDS);
        assertEquals(2.0f, viewer(window).getDocumentViewController().getZoom(), 0.001);
    }

    @Test // UI-22
    void closingTheDocumentAndExiting() throws Exception {
        MainWindowPanel window = open(docx());
        onEdt(() -> window.getController().closeDocument()).get(30, TimeUnit.SECONDS);
        assertNull(viewer(window).getDocument(), "the document is still shown");

        // Súbor ▸ Ukončiť ends the process: in a JVM of its own (main below), with a home of its own
        Path home = Files.createTempDirectory("home");
        Path temp = Files.createDirectories(home.resolve(".qsign").resolve("temp"));
        Files.write(temp.resolve("konverzia.pdf"), new byte[] { 1 });
        // The child runs on this JVM's java binary with the same JVM arguments and class path, and
        // -Duser.home points it at the fake home; its entry point is this class's main.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), ViewerJobsTest.class.getName()));
        // inheritIO sends the child's output to the test log; waitFor returns false once 60
        // seconds pass, and the exit code must be the program's EXIT_OK value.
        Process exit = new ProcessBuilder(command).inheritIO().start();
        assertTrue(exit.waitFor(60, TimeUnit.SECONDS));
        assertEquals(QConstants.ExitCode.EXIT_OK.value, exit.exitValue());
        assertFalse(Files.exists(temp), "the temp folder is left");
    }

    /** Súbor ▸ Ukončiť, in the JVM that closingTheDocumentAndExiting starts. */
    public static void main(String[] args) {
        // The unqualified name resolves to the MainWindowController of this package, not the one
        // open uses; exit must end the child JVM with the code closingTheDocumentAndExiting
        // expects.
        new MainWindowController().exit();
    }

    /** A DOCX holding TEXT. */
    private static File docx() throws Exception {
        // A minimal DOCX: one word/document.xml entry with a single paragraph run holding TEXT,
        // written as UTF-8, which the tests expect to preview as one page.
        File file = Files.createTempDirectory("docx").resolve("ziadost.docx").toFile();
        try (OutputStream out = Files.newOutputStream(file.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write(("<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + "<w:p><w:r><w:t>" + TEXT + "</w:t></w:r></w:p></w:body></w:document>").getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** The main window's panel (the window itself not shown) with the file opened, as Súbor ▸ Otvoriť opens it. */
    private static MainWindowPanel open(File file) throws Exception {
        AtomicReference<MainWindowPanel> panel = new AtomicReference<>();
        onEdt(() -> {
            // The qualified name is needed because the short name means a different class in this
            // package. Each call makes a new controller, so every test gets a window of its own,
            // switched to the sign-or-verify view before the file is opened.
            panel.set(new com.brisarex.qsign.app.MainWindowController().getView());
            panel.get().switchView(MainWindowPanel.MainWindowType.SignOrVerifyWindow);
            panel.get().getDocumentVerifyComponent().getController().openDocumentAsync(new FileDocument(file));
        }).get(60, TimeUnit.SECONDS);
        return panel.get();
    }

    /** The IcePDF viewer of the shown document: its toolbar buttons report to it. */
    private static SwingController viewer(MainWindowPanel window) {
        // Walks every component of the multi-document viewer and returns the first SwingController
        // found among a button's action listeners; finding none means no document toolbar is
        // present.
        for (Component c : AppSwingUtils.getAllComponents(window.multidocViewer)) {
            if (c instanceof AbstractButton) {
                for (ActionListener listener : ((AbstractButton) c).getActionListeners()) {
                    if (listener instanceof SwingController) {
                        return (SwingController) listener;
                    }
                }
            }
        }
        throw new AssertionError("no document shown");
    }

    /** Runs the action on the event queue, as a menu item does; completes when the action ends. */
    static CompletableFuture<Void> onEdt(Runnable action) {
        // runAsync hands its task to invokeLater as the executor, so the action runs on the event
        // thread. The future completes when the action returns, or exceptionally with what it
        // throws, which get rethrows. An action that opens a modal dialog returns only after that
        // dialog closes.
        return CompletableFuture.runAsync(action, SwingUtilities::invokeLater);
    }

    /** Waits for a shown component of the type (in a window the program opened). */
    static <T extends Component> T showing(Class<T> type) throws Exception {
        return showing(type, c -> true);
    }

    static <T extends Component> T showing(Class<T> type, Predicate<T> which) throws Exception {
        // Polls every 100 ms for up to 30 seconds over all windows, returning the first component,
        // in window and tree order, that has the type, is showing and passes the filter.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            for (Window window : Window.getWindows()) {
                for (Component c : AppSwingUtils.getAllComponents(window)) {
                    if (type.isInstance(c) && c.isShowing() && which.test(type.cast(c))) {
                        return type.cast(c);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing shows a " + type.getSimpleName());
    }

    /** Presses the shown button with the text. */
    static void press(String text) throws Exception {
        // Waits on the calling thread for the button, then queues its doClick on the event thread
        // and returns without waiting for the click.
        SwingUtilities.invokeLater(showing(AbstractButton.class, b -> text.equals(b.getText()))::doClick);
    }

    /** Answers the program's file chooser with the file. */
    static void choose(File file) throws Exception {
        JFileChooser chooser = showing(JFileChooser.class);
        // Setting the file and approving it on the event thread closes the chooser as an approved
        // choice, which releases the action waiting in it.
        SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }
}
