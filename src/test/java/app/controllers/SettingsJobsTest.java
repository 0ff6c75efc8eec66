/*
 * Runs the settings window's jobs end to end on a live Swing display. Each test starts an action
 * on the event queue through later, as its button would. The test thread then waits for the
 * windows the action opens with await and answers them through choose, message, confirm or click,
 * before joining the action's future with a timeout. The CA key pair and certificate file are made
 * once in startServices, after MainWindowJobsTest.startServices. Results are checked both in the
 * window models and in the certificate store or saved preferences, and tests that change settings,
 * system properties or sign devices restore them in finally blocks.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.database.CertificateStore;
import app.enums.ConnectionType;
import app.resources.application.StringRegistry;
import app.settings.forms.GeneralSettingsModel;
import app.settingsui.SettingsController;
import app.settingsui.SignDeviceSettingsController;
import app.settingsui.TimeStampListController;
import app.settingsui.XmlFormsController;
import certificate.CertificateWrapper;
import com.brisarex.components.mvcpattern.MvcBinding;
import com.brisarex.components.swing.buttons.BrowseButton;
import com.brisarex.components.table.views.AbstractPanel;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkConnectionType;
import com.brisarex.networking.HttpConnector;
import com.brisarex.qsign.app.choosers.DefaultCertificatesChooserPanel;
import com.brisarex.qsign.app.choosers.P11CertificateChooserPanel;
import com.brisarex.qsign.app.choosers.P12CertificateChooserPanel;
import com.brisarex.qsign.app.choosers.UriChooserPanel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CrlModel;
import com.brisarex.qsign.app.listcomponents.ActionsListComponent;
import com.brisarex.qsign.app.listcomponents.CertificateListPanel;
import com.brisarex.qsign.app.listcomponents.VerifyListComponent;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.settings.generated.TimeStampXsdModel;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.settings.interfaces.SignaturePolicySettingsInterface;
import com.brisarex.qsign.app.settings.views.ExtendedSettingsPanel;
import com.brisarex.qsign.app.settings.views.ProxySettingsPanel;
import com.brisarex.qsign.app.settings.views.SettingsPanel;
import com.brisarex.qsign.app.settings.views.TimeStampSettingsPanel;
import com.brisarex.qsign.app.settings.views.XmlFormsImportSettingsPanel;
import com.brisarex.qsign.app.utils.AppSwingUtils;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.crypto.policy.SignaturePolicyTest;
import com.brisarex.qsign.web.SignDocumentChainTest;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import model.list.ItemListModel;
import resources.ApplicationResources;

/**
 * The settings window's jobs (SET-2 … SET-11) through its own buttons, tables and dialogs (needs a display, Xvfb in CI):
 * each action runs from the event queue as its button runs it, and the modal dialogs it opens are answered from here.
 */
class SettingsJobsTest {

    /**
     * RSA key pair made once: it is both the subject and the issuer key of the CA certificate, and
     * it also signs the CRL built in crlListImportsAndExportsACrl.
     */
    private static KeyPair caKeys;
    /**
     * Temporary file holding the CA certificate as raw DER bytes (getEncoded), the file chosen in
     * the certificate-store test.
     */
    private static File caFile;
    /**
     * Common name with a System.nanoTime suffix, so the row matched by subject name is this run's
     * certificate and not one stored earlier.
     */
    private static String caName;

    @BeforeAll
    static void startServices() throws Exception {
        MainWindowJobsTest.startServices(); // a throw-away user.home, the settings files, the services, the PKCS#12 key
        // a CA certificate no other test stores
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        caKeys = rsa.generateKeyPair();
        caName = "Settings Test CA " + System.nanoTime();
        // The same name and the same keys are passed as both subject and issuer, so the
        // certificate is self-signed.
        X500Name name = new X500Name("CN=" + caName + ", O=QSign, C=SK");
        caFile = Files.createTempFile("ca", ".cer").toFile();
        Files.write(caFile.toPath(), MainWindowJobsTest.certificate(caKeys, name, caKeys, name, true).getEncoded());
    }

    @AfterEach
    void closeDialogs() throws Exception { // a failed test leaves no modal dialog behind
        // The cleanup runs through onEdt because Window.getWindows and dispose are Swing calls,
        // and invokeAndWait makes it finish before the next test starts.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                // Only showing JDialogs are disposed; the main window and dialogs already hidden
                // are left as they are.
                if (window instanceof JDialog && window.isShowing()) {
                    window.dispose();
                }
            }
            return null;
        });
    }

    // ---- driving the windows: actions from the event queue, dialogs answered from the test thread ----

    private static CompletableFuture<Void> later(Runnable action) {
        // The action runs later on the event thread and this returns at once, unlike onEdt. The
        // test thread stays free to answer a modal dialog the action opens, while the action
        // itself stays blocked inside that dialog until it closes. The future completes when the
        // action returns.
        CompletableFuture<Void> done = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            try {
                action.run();
                done.complete(null);
            } catch (Throwable e) {
                done.completeExceptionally(e);
            }
        });
        return done;
    }

    /**
     * Blocks until the call has run on the event thread. The result and any exception travel back
     * through AtomicReferences because the Runnable given to invokeAndWait can neither return nor
     * throw a checked exception. invokeAndWait itself throws an Error if called from the event
     * thread, so this is only for the test thread.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        // Exceptions from the call, checked or not, are rethrown here on the calling thread.
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** The first showing component of the type in any window, once one shows (at most 30 s). */
    private static <T extends Component> T await(Class<T> type, Predicate<T> filter) throws Exception {
        // Deadline of 30 000 ms. Each round scans every window on the event thread, then sleeps
        // 100 ms, so a component that never shows fails after about 300 rounds.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    // Hidden windows are skipped, so a disposed dialog still listed by getWindows
                    // is never matched.
                    T c = window.isShowing() ? find(window, type, filter) : null;
                    if (c != null) {
                        return c;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        // An AssertionError, so a timeout fails the test the same way a failed assertion does.
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    private static <T extends Component> T find(Component c, Class<T> type, Predicate<T> filter) {
        // Depth-first search in component order: the component itself is tested before its
        // children. A match must be showing itself, not just sit in a showing window.
        if (type.isInstance(c) && c.isShowing() && filter.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, filter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Answers the file chooser that shows with the file. */
    private static void choose(File file) throws Exception {
        // Takes whichever file chooser shows first, in any window, so exactly one chooser is
        // expected open at a time.
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        onEdt(() -> {
            // approveSelection ends the chooser as its approve button would, so the waiting
            // showOpenDialog or showSaveDialog call in the action returns APPROVE_OPTION with this
            // file.
            chooser.setSelectedFiles(new File[] { file });
            chooser.approveSelection();
            return null;
        });
    }

    /** Closes the message that shows and returns its text. */
    private static String message() throws Exception {
        JOptionPane pane = await(JOptionPane.class, p -> true);
        return onEdt(() -> {
            // Setting the value ends the modal dialog that showed the option pane, and the waiting
            // call in the action gets OK_OPTION back. The message text is read in the same
            // event-queue task.
            pane.setValue(JOptionPane.OK_OPTION);
            return String.valueOf(pane.getMessage());
        });
    }

    /** Answers yes to the confirmation that shows and returns its text. */
    private static String confirm() throws Exception {
        JOptionPane pane = await(JOptionPane.class, p -> true);
        return onEdt(() -> {
            // YES_OPTION is what the waiting confirmation call gets back, so the action goes on as
            // if the user agreed.
            pane.setValue(JOptionPane.YES_OPTION);
            return String.valueOf(pane.getMessage());
        });
    }

    /** Clicks the button of that text in the window of the component. */
    private static void click(Component in, String text) throws Exception {
        // The button is matched by exact text in the window that holds the component. If none
        // matches, button is null and the method reference at the next line throws
        // NullPointerException at once.
        JButton button = onEdt(() -> find(AppSwingUtils.findWindow(in), JButton.class, b -> text.equals(b.getText())));
        // Clicked through later, not onEdt: onEdt would block the test thread until the click
        // handler returns, and that handler may itself wait on a modal dialog the test has to
        // answer.
        later(button::doClick);
    }

    private static void close(Component component) throws Exception {
        onEdt(() -> {
            Window window = AppSwingUtils.findWindow(component);
            // A WINDOW_CLOSING event, as the window's close control sends, so the window's own
            // closing handling runs instead of a bare dispose.
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
            return null;
        });
    }

    /** Clicks a button of the settings window's Extended part and returns the window component it opens. */
    private static <T extends MvcBinding<?, ?, ?>> T openFromSettings(Function<ExtendedSettingsPanel, JButton> button, Class<T> type)
            throws Exception {
        // The panel is fetched on the event thread, and the button is clicked through later
        // because the window it opens may be modal.
        ExtendedSettingsPanel panel = onEdt(() -> SettingsController.getInstance().getView().getExtendedSettingsPanel());
        later(() -> button.apply(panel).doClick());
        // Waits until the registry holds a component of the type and that component's panel is
        // showing. The instance the registry holds is the one returned.
        MainWindowJobsTest.waitFor(() -> ApplicationContext.registry.findComponent(type).isPresent()
                && ((Component) ApplicationContext.registry.findComponent(type).get().getPanel()).isShowing(), type.getSimpleName());
        return ApplicationContext.registry.findComponent(type).get();
    }

    // ---- the jobs ----

    @Test
    void certificateStoreListAddsACaCertificateFile() throws Exception {
        // SET-6: Extended ▸ certificates ▸ add a CA certificate file: it is stored and its row is listed
        ActionsListComponent list = openFromSettings(ExtendedSettingsPanel::getCertificatesListButton, ActionsListComponent.class);
        try {
            // The controller's add, the same action as the list's add button. It stays blocked
            // until the file chooser below is answered, so the future is joined only after choose.
            CompletableFuture<Void> add = later(list.getController()::add);
            choose(caFile);
            add.get(60, TimeUnit.SECONDS);
            byte[] der = Files.readAllBytes(caFile.toPath());
            // The expected serial number is read from the file's own bytes, independently of what
            // the list shows.
            BigInteger serial = CertificateWrapper.of(der).getSerialNumber().getValue();
            // The list shows the serial as hex text with spaces. For example, "0A 1B" becomes
            // "0A1B", which parses in base 16 to 2587 and is compared with the file's serial.
            assertTrue(onEdt(() -> list.getModel().getItems().stream()
                    .anyMatch(i -> ((CertificateModel) i).getSubjectName().contains(caName)
                            && serial.equals(new BigInteger(((CertificateModel) i).getSerialNumber().replace(" ", ""), 16)))),
                    "the row is not listed with its serial number");
            // The store is checked separately by comparing full DER bytes, so a row that is only
            // listed but never saved still fails.
            assertTrue(ApplicationContext.signerHolder.getSigner().listCertificates().stream()
                    .anyMatch(c -> java.util.Arrays.equals(der, c.getData())), "the certificate is not stored");
        } finally {
            // Closed in finally so a failed test does not leave the list window open for the next
            // test.
            close(list.getPanel());
        }
    }

    @Test
    void crlListImportsAndExportsACrl() throws Exception {
        // SET-7: Extended ▸ CRLs ▸ import a CRL file, export it again
        X500Name issuer = new X500Name("CN=CRL Test CA " + System.nanoTime() + ", C=SK");
        X509v2CRLBuilder builder = new X509v2CRLBuilder(issuer, new Date());
        builder.setNextUpdate(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
        // A single revoked entry, serial 42 with reason code 1, so the CRL carries at least one
        // entry.
        builder.addCRLEntry(BigInteger.valueOf(42), new Date(), 1);
        // Signed with the CA private key using SHA256withRSA. getEncoded gives the DER bytes that
        // the exported file must later equal.
        byte[] crl = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();
        File crlFile = Files.createTempFile("ca", ".crl").toFile();
        Files.write(crlFile.toPath(), crl);

        VerifyListComponent list = openFromSettings(ExtendedSettingsPanel::getCrlListButton, VerifyListComponent.class);
        try {
            CompletableFuture<Void> add = later(list.getController()::add);
            choose(crlFile);
            add.get(60, TimeUnit.SECONDS);
            int row = onEdt(() -> {
                for (int i = 0; i < list.getModel().getItems().size(); i++) {
                    // Rows are matched by the issuer read from each CrlModel, and the result is -1
                    // when none matches.
                    if (issuer.equals(((CrlModel) list.getModel().get(i)).getSignatureType().getIssuer())) {
                        return i;
                    }
                }
                return -1;
            });
            assertTrue(row >= 0, "the CRL is not listed");

            // The export target is a new file in a fresh temporary directory, so the assertion can
            // only pass if the export writes it.
            File exported = new File(Files.createTempDirectory("export").toFile(), "export.crl");
            CompletableFuture<Void> export = later(() -> {
                // Selecting the row and exporting run in one event-queue task, so export sees the
                // selection already set.
                list.getView().setSelectedRow(row);
                list.getController().export();
            });
            choose(exported);
            export.get(60, TimeUnit.SECONDS);
            // The exported file must be byte for byte the CRL that was imported.
            assertArrayEquals(crl, Files.readAllBytes(exported.toPath()));
        } finally {
            close(list.getPanel());
        }
    }

    @Test
    void defaultSaveFolderIsChosenAndSaved() throws Exception {
        // SET-2: Extended ▸ "Prehľadávať..." picks the folder for signed documents; OK saves it (SET-1)
        File folder = Files.createTempDirectory("signed").toFile();
        SettingsPanel panel = onEdt(() -> SettingsController.getInstance().getView());
        // The window is opened through later because open may show it modally.
        later(() -> SettingsController.getInstance().open());
        // This task is queued after open. If open blocks in a modal dialog, the dialog's own event
        // loop still runs queued tasks, so the clicks reach the shown window.
        later(() -> {
            panel.getExtendedSettingsPanel().getFilesaveSavetodefaultRadiobutton().doClick();
            panel.getExtendedSettingsPanel().getFilesaveBrowseButton().doClick();
        });
        choose(folder);
        try {
            // Waits until the view model holds the chosen path before pressing OK, so OK does not
            // save an older value.
            MainWindowJobsTest.waitFor(() -> folder.getAbsolutePath().equals(panel.viewModel.getFilesaveLocation()), "the folder is not shown");
            later(panel.getOkButton()::doClick);
            MainWindowJobsTest.waitFor(() -> !panel.isShowing(), "the settings window did not close on OK");
            // Read back from the saved user preferences, not from the view, so this proves OK
            // stored the folder.
            assertEquals(folder.getAbsolutePath(), SettingsProvider.getUserPreferences().getCommonSettings().getSignedDocumentSaveToLocation());
        } finally { // other tests save their signed files where they choose
            // Resets the signed-document name strategy to ASK and saves it through the
            // GeneralSettingsModel instance, whether or not the test passed.
            GeneralSettingsModel model = GeneralSettingsModel.getInstance();
            model.setSignedDocumentNameStrategy(SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY.ASK);
            model.save();
        }
    }

    @Test
    void timeStampServerIsCheckedAndAdded() throws Exception {
        // SET-3: Basic ▸ time-stamp servers ▸ add: the dialog refuses an invalid address, then adds the server
        TimeStampListController servers = onEdt(TimeStampListController::new); // the table the settings window shows
        String name = "TSA " + System.nanoTime();
        // add stays blocked while the dialog is open, so its future is joined only after the
        // second save closes the dialog.
        CompletableFuture<Void> add = later(servers.getController()::add);
        TimeStampSettingsPanel dialog = await(TimeStampSettingsPanel.class, p -> true);
        onEdt(() -> {
            // First attempt: a value with no URL scheme goes in through setUser, so save must
            // refuse it with the invalid-URL message and keep the dialog open.
            dialog.viewModel.setHost(name);
            dialog.viewModel.setUser("tsa.example");
            return null;
        });
        click(dialog, ApplicationResources.common.actionStrings.save());
        // message closes that notice, leaving the time-stamp dialog open for the second attempt.
        assertEquals(StringRegistry.info.invalidUrl(), message());
        onEdt(() -> {
            // The value set through setUser is expected back as getTimeServerUrl and the one set
            // through setPassword as getPolicyOid, as the assertions below check.
            dialog.viewModel.setUser("http://127.0.0.1:3180/tsa");
            dialog.viewModel.setPassword("1.2.3.4");
            return null;
        });
        click(dialog, ApplicationResources.common.actionStrings.save());
        add.get(60, TimeUnit.SECONDS);
        // Found by its unique name. get throws NoSuchElementException if the server was not saved,
        // which fails the test.
        TimeStampXsdModel saved = SettingsProvider.getUserPreferences().getCommonSettings().getTimeStamps().stream()
                .filter(t -> name.equals(t.getName())).findFirst().get();
        assertEquals("http://127.0.0.1:3180/tsa", saved.getTimeServerUrl());
        assertEquals("1.2.3.4", saved.getPolicyOid());
        // The new id must also appear in the time-stamp ordering, not only in the list of time
        // stamps.
        assertTrue(SettingsProvider.getUserPreferences().getCommonSettings().getTimeStampsOrdering().contains(saved.getId()));
    }

    @Test
    void signaturePolicyIsAddedExportedAndViewed() throws Exception {
        // SET-5: Extended ▸ signature policies: add a DER policy, export it, view it
        byte[] der = SignaturePolicyTest.policyDer();
        File derFile = Files.createTempFile("policy", ".der").toFile();
        Files.write(derFile.toPath(), der);
        // Built on the event thread because it creates Swing components.
        SignDeviceSettingsController policies = onEdt(SignDeviceSettingsController::new); // the table the settings window shows
        CompletableFuture<Void> add = later(policies.getController()::add);
        choose(derFile);
        add.get(60, TimeUnit.SECONDS);
        // The row is found by comparing the policy bytes each item holds with the file's bytes; -1
        // means it is not listed.
        int row = onEdt(() -> {
            List<SignaturePolicySettingsInterface> items = policies.getModel().getItems();
            for (int i = 0; i < items.size(); i++) {
                if (Arrays.equals(der, items.get(i).getPolicy().getData())) {
                    return i;
                }
            }
            return -1;
        });
        assertTrue(row >= 0, "the policy is not listed");
        // The id read through getId3 must also appear in the saved sign-policy ordering.
        Integer id = onEdt(() -> policies.getModel().get(row).getId3());
        assertTrue(SettingsProvider.getUserPreferences().getCommonSettings().getSignPoliciesOrdering().contains(id));

        File exported = new File(Files.createTempDirectory("export").toFile(), "policy.der");
        CompletableFuture<Void> export = later(() -> {
            // Selecting the row and exporting run in one event-queue task, so export reads the
            // selection just set.
            policies.getView().setSelectedRow(row);
            policies.getController().export();
        });
        choose(exported);
        export.get(60, TimeUnit.SECONDS);
        assertArrayEquals(der, Files.readAllBytes(exported.toPath()));

        // showDetails opens a window that stays until closed, so it runs through later and the
        // future is joined after close.
        CompletableFuture<Void> view = later(policies.getController()::showDetails);
        // The details window is recognised by a text area whose text is exactly the policy's
        // description.
        JTextArea description = await(JTextArea.class, a -> "Podpisová politika pre test".equals(a.getText()));
        close(description);
        view.get(60, TimeUnit.SECONDS);
    }

    /** An eForm package as the settings' import reads it: the form's XSD (target namespace ns) and its XSLT. */
    static byte[] formPackage(String ns) throws Exception {
        // The schema declares its namespace as ns and a single string element.
        String xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='" + ns
                + "' elementFormDefault='qualified'><xs:element name='Ziadost' type='xs:string'/></xs:schema>";
        // The transformation outputs constant text, enough for the import to store it.
        String xslt = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/'>Ziadost</xsl:template></xsl:stylesheet>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            // Both entries sit in one folder of the archive. The test below expects them stored
            // under ns + "/form.xsd" and ns + "/form.xslt", keyed by the namespace and the entry's
            // file name.
            zip.putNextEntry(new ZipEntry("Ziadost/form.xsd"));
            zip.write(xsd.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("Ziadost/form.xslt"));
            zip.write(xslt.getBytes(StandardCharsets.UTF_8));
        }
        // The bytes are taken after try-with-resources has closed the ZipOutputStream, because
        // closing writes the archive's central directory; without it the archive would be
        // incomplete.
        return out.toByteArray();
    }

    @Test
    void eFormPackageIsImported() throws Exception {
        // SET-8: Extended ▸ import XML forms: a chosen package's schema and transformation are stored
        String ns = "http://forms.test.invalid/import/" + System.nanoTime();
        File zip = Files.createTempFile("forms", ".zip").toFile();
        Files.write(zip.toPath(), formPackage(ns));
        ExtendedSettingsPanel settings = onEdt(() -> SettingsController.getInstance().getView().getExtendedSettingsPanel());
        later(settings.getXmlFormsImportButton()::doClick);
        XmlFormsImportSettingsPanel dialog = await(XmlFormsImportSettingsPanel.class, p -> true);
        // The dialog's first BrowseButton opens the file chooser that choose answers.
        later(find(dialog, BrowseButton.class, b -> true)::doClick);
        choose(zip);
        // Waits until the chosen path fills the dialog's location field, so OK imports this
        // package.
        MainWindowJobsTest.waitFor(() -> zip.getAbsolutePath().equals(dialog.getLocationTextField().getText()), "the package is not shown");
        click(dialog, ApplicationResources.common.buttonStrings.ok());
        assertEquals(StringRegistry.info.importCompleted(), message());
        CertificateStore store = ApplicationContext.signerHolder.getSigner();
        assertNotNull(store.getXsd(ns + "/form.xsd"));
        // Exactly one stored transformation must be found under the key.
        assertEquals(1, store.findXslts(ns + "/form.xslt").size());
    }

    @Test
    void xmlFormsListAddsAndRemovesASchemaWithItsUri() throws Exception {
        // SET-9: Extended ▸ XML forms: add an XSD under a chosen URI, then remove it
        String uri = "http://forms.test.invalid/list/" + System.nanoTime() + "/form.xsd";
        File xsd = new File(Files.createTempDirectory("forms").toFile(), "form.xsd");
        // The schema has no target namespace; the URI it is stored under is typed into the
        // UriChooserPanel.
        Files.write(xsd.toPath(), "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'/></xs:schema>"
                .getBytes(StandardCharsets.UTF_8));
        XmlFormsController forms = openFromSettings(ExtendedSettingsPanel::getXmlFormsListButton, XmlFormsController.class);
        try {
            // The table is the first AbstractPanel found in the XML forms view, and its controller
            // does the add and remove.
            AbstractPanel<?> table = onEdt(() -> find(forms.getView(), AbstractPanel.class, p -> true));
            CompletableFuture<Void> add = later(table.getController()::add);
            choose(xsd);
            // After the file is chosen, a panel asks for the URI, and add stays blocked until its
            // post button is clicked.
            UriChooserPanel uriPanel = await(UriChooserPanel.class, p -> true);
            onEdt(() -> {
                uriPanel.getUriField().setText(uri);
                return null;
            });
            click(uriPanel, ApplicationResources.common.buttonStrings.post());
            add.get(60, TimeUnit.SECONDS);
            CertificateStore store = ApplicationContext.signerHolder.getSigner();
            // The stored value must equal the file's bytes exactly.
            assertArrayEquals(Files.readAllBytes(xsd.toPath()), store.getXsd(uri).getValue());

            CompletableFuture<Void> remove = later(table.getController()::remove); // the added row stays selected
            // confirm answers yes and checks that the question is the removal confirmation.
            assertEquals(StringRegistry.info.confirmRemoval(), confirm());
            remove.get(60, TimeUnit.SECONDS);
            assertNull(store.getXsd(uri));
        } finally {
            close(forms.getView());
        }
    }

    @Test
    void connectionTestGoesThroughTheProxy() throws Exception {
        // SET-10: Extended ▸ proxy ▸ "Otestovať pripojenie": through a proxy stand-in on a loopback port, and through none
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request gets status 200 and no body, since a length of -1 means no response body.
        proxy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        proxy.start();
        // A clone of the system properties, restored at the end because the test changes the JVM's
        // proxy settings.
        Properties properties = (Properties) System.getProperties().clone(); // the test sets the JVM's proxy
        try {
            ExtendedSettingsPanel settings = onEdt(() -> SettingsController.getInstance().getView().getExtendedSettingsPanel());
            later(() -> {
                // The proxy option is selected before its settings button is pressed.
                settings.getIconnProxyRadiobutton().doClick();
                settings.getIconnProxySettingsButton().doClick();
            });
            ProxySettingsPanel dialog = await(ProxySettingsPanel.class, p -> true);
            // Two rounds: the listening server's port must pass the connection test, and a port
            // nothing listens on must fail it.
            for (int port : new int[] { proxy.getAddress().getPort(), closedPort() }) {
                onEdt(() -> {
                    // The loopback address, HTTP and the round's port are set through the dialog's
                    // view model before each test click.
                    dialog.viewModel.setCertificateName("127.0.0.1");
                    dialog.viewModel.setSignaturePolicy(ConnectionType.HTTP);
                    dialog.viewModel.setValidityDays(port);
                    return null;
                });
                click(dialog, "Otestovať pripojenie");
                // The expected text depends on the round. The server's port expects
                // connectionSucceeded; the closed port from closedPort expects connectionFailed.
                assertEquals(port == proxy.getAddress().getPort() ? StringRegistry.info.connectionSucceeded()
                        : StringRegistry.info.connectionFailed(), message());
            }
            // the saved proxy with a login, as the start sets it up: the login goes to the proxy, not to a server
            NetworkConnectionSettings saved = new NetworkConnectionSettings();
            saved.setConnectionType(NetworkConnectionType.HTTP);
            saved.setAddress("127.0.0.1");
            saved.setPort(BigInteger.valueOf(proxy.getAddress().getPort()));
            saved.setUserName("jozef");
            saved.setPassword("heslo");
            // createProxy sets up the proxy from these saved settings, as the start does.
            HttpConnector.createProxy(saved);
            // A PROXY request for the server's host and port must get credentials from the default
            // Authenticator.
            assertNotNull(Authenticator.requestPasswordAuthentication("127.0.0.1", null, proxy.getAddress().getPort(), "http",
                    "", "basic", null, Authenticator.RequestorType.PROXY));
            // A SERVER request for another host must get null, so the proxy login is not handed to
            // servers.
            assertNull(Authenticator.requestPasswordAuthentication("example.org", null, 80, "http", "", "basic", null,
                    Authenticator.RequestorType.SERVER));
            // Cancel, so the values typed into the dialog are not saved.
            click(dialog, ApplicationResources.common.buttonStrings.cancel());
            // Switches back to a direct connection and waits for the click to finish.
            later(settings.getIconnDirectConnectionRadiobutton()::doClick).get(60, TimeUnit.SECONDS);
        } finally {
            // Clears the default Authenticator that answered the proxy request above.
            Authenticator.setDefault(null);
            System.setProperties(properties);
            proxy.stop(0);
        }
    }

    private static int closedPort() throws Exception {
        // Binds a free loopback port and releases it when the try block ends, so the returned port
        // had no listener right after.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void defaultCertificateIsAddedFromAPkcs12File() throws Exception {
        // SET-11: default certificates ▸ add ▸ from a PKCS#12 file: its signing certificate is listed and kept
        CertificateListPanel certificates = onEdt(() -> new DefaultCertificatesChooserPanel().getDefaultCertificates());
        CompletableFuture<Void> add = later(() -> {
            certificates.getController().setUserData(1); // the add menu's PKCS#12 item
            certificates.getController().add();
        });
        P12CertificateChooserPanel chooser = await(P12CertificateChooserPanel.class, p -> true);
        // The browse button is matched by its exact text in the PKCS#12 chooser.
        later(find(chooser, JButton.class, b -> "Prehľadávať...".equals(b.getText()))::doClick);
        choose(MainWindowJobsTest.pkcs12.toFile());
        // The PIN field shows once the file is chosen, and OK is clicked in that field's window.
        JPasswordField pin = await(JPasswordField.class, f -> true);
        onEdt(() -> {
            pin.setText(MainWindowJobsTest.PIN);
            return null;
        });
        click(pin, "OK");
        // Polls every 100 ms, for up to 30 s, until exactly one certificate is listed from the
        // file.
        long end = System.currentTimeMillis() + 30_000;
        while (!onEdt(() -> chooser.getCertificatesListComponent().getModel().getItems().size() == 1) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        onEdt(() -> {
            // Row 0 is the single listed certificate; selecting it is what post adds.
            chooser.getCertificatesListComponent().getView().setSelectedRow(0);
            return null;
        });
        click(chooser, ApplicationResources.common.buttonStrings.post());
        add.get(60, TimeUnit.SECONDS);
        // The saved default certificate is found by the PKCS#12 path. Its certificate id, resolved
        // in the store, must give the signer certificate's DER bytes.
        DefaultCertificateXsdModel saved = SettingsProvider.getUserPreferences().getDefaultCertificates().stream()
                .filter(c -> MainWindowJobsTest.pkcs12.toString().equals(c.getPath())).findFirst().get();
        assertArrayEquals(MainWindowJobsTest.signer.getEncoded(),
                ApplicationContext.signerHolder.getSigner().getCertificateById(saved.getCertificateId()).getData());
    }

    @Test
    void defaultCertificateIsAddedFromASoftHsmToken() throws Exception {
        // SET-11: default certificates ▸ add ▸ from a PKCS#11 token (SoftHSM2), whose driver a sign device of the preferences names
        File library = SignDocumentChainTest.softHsmLibrary();
        assumeTrue(library != null, "SoftHSM2 is not installed");
        String label = "qsign-set11";
        // a token deleted while this JVM has the driver loaded leaves a broken slot behind: it goes when the JVM ends
        new ProcessBuilder("softhsm2-util", "--delete-token", "--token", label).start().waitFor(60, TimeUnit.SECONDS);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                new ProcessBuilder("softhsm2-util", "--delete-token", "--token", label).start().waitFor(60, TimeUnit.SECONDS);
            } catch (Exception e) {
                // Rethrown unchecked because the hook's Runnable cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
        }));
        // --free puts the token in a free slot. stderr is merged into stdout so the slot number
        // can be read from one stream.
        Process init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", label, "--pin", MainWindowJobsTest.PIN,
                "--so-pin", "87654321").redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the process cannot block on a full
        // pipe. The first "slot N" match gives the slot.
        Matcher slot = Pattern.compile("slot (\\d+)").matcher(new String(init.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Needs both an exit within 60 s and a slot number in the output.
        assertTrue(init.waitFor(60, TimeUnit.SECONDS) && slot.find(), "the token was not made");
        List<SignDeviceXsdModel> devices = SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices();
        // Device id is 9000 plus the current count; for example, three existing devices give 9003.
        // It names the token's label and one driver with the library path and PlainPinStrategy.
        SignDeviceXsdModel device = new SignDeviceXsdModel(9000 + devices.size(), label, new ArrayList<>(List.of(
                new SignDeviceXsdDriver(library.getPath(), "", "", "PlainPinStrategy"))));
        try {
            // An inline SunPKCS11 configuration: text starting with "--" is read as configuration
            // rather than a file name, pointing at the library and the new slot.
            KeyStore token = KeyStore.getInstance("PKCS11", Security.getProvider("SunPKCS11").configure("--name = set11\nlibrary = "
                    + library.getPath() + "\nslot = " + slot.group(1) + "\n"));
            // Logs in to the token with the user PIN.
            token.load(null, MainWindowJobsTest.PIN.toCharArray());
            KeyStore p12 = KeyStore.getInstance("PKCS12");
            p12.load(new FileInputStream(MainWindowJobsTest.pkcs12.toFile()), MainWindowJobsTest.PIN.toCharArray());
            // Copies the signer key and its chain from the PKCS#12 file into the token. The
            // password is null because the token is protected by its PIN.
            token.setKeyEntry("signer", p12.getKey("signer", MainWindowJobsTest.PIN.toCharArray()), null, p12.getCertificateChain("signer"));
            // The device goes into the list read from the preferences before the chooser panel is
            // built.
            devices.add(device);
            SettingsProvider.disposeUserPreferences();

            CertificateListPanel certificates = onEdt(() -> new DefaultCertificatesChooserPanel().getDefaultCertificates());
            CompletableFuture<Void> add = later(() -> {
                certificates.getController().setUserData(0); // the add menu's smart card item
                certificates.getController().add();
            });
            P11CertificateChooserPanel chooser = await(P11CertificateChooserPanel.class, p -> true);
            // The chooser's first combo box lists the devices, and the token's label is selected
            // in it.
            JComboBox<?> devicesCombo = onEdt(() -> find(chooser, JComboBox.class, c -> true));
            onEdt(() -> {
                devicesCombo.setSelectedItem(label);
                return null;
            });
            byte[] signer = MainWindowJobsTest.signer.getEncoded();
            ItemListModel<?> listed = chooser.getDeviceCertificatesComponent().getModel();
            // Waits until an item whose encoded bytes equal the signer certificate appears in the
            // token's list.
            MainWindowJobsTest.waitFor(() -> listed.getItems().stream().anyMatch(c -> Arrays.equals(signer, encoded(c))), "the token's certificate is not listed");
            onEdt(() -> {
                // Selects the row of that certificate, found again by the same byte comparison.
                chooser.getDeviceCertificatesComponent().getView().setSelectedRow(
                        listed.getItems().indexOf(listed.getItems().stream().filter(c -> Arrays.equals(signer, encoded(c))).findFirst().get()));
                return null;
            });
            click(chooser, ApplicationResources.common.buttonStrings.post());
            add.get(60, TimeUnit.SECONDS);
            // A default certificate saved with the library's path must now be in the preferences.
            assertTrue(SettingsProvider.getUserPreferences().getDefaultCertificates().stream().anyMatch(c -> library.getPath().equals(c.getPath())));
        } finally {
            // The added device is taken out of the preference list even when the test fails.
            devices.remove(device);
            SettingsProvider.disposeUserPreferences();
        }
    }

    private static byte[] encoded(Object certificate) {
        try {
            // Casts the item to CertificateModel and returns the encoded bytes of its getStatus
            // value. The IOException is wrapped unchecked so the method can be used inside
            // lambdas.
            return ((CertificateModel) certificate).getStatus().getEncoded();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
