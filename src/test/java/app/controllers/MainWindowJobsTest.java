/*
 * Prepares the shared crypto services, the settings files and a freshly generated two-level
 * certificate chain, then drives the main window's verify view and settings window through their
 * controllers. A static block can move user.home to a temporary folder when the class loads.
 * startServices then installs the providers, copies default settings files from the test
 * classpath, checks that the services started, and writes a PKCS#12 file holding the signer key
 * with its chain. signedFile uses that file and PIN to sign a short text into an ASiC-E container,
 * which the verify test opens. The settings test toggles one stored flag through the window and
 * reads it back from the file.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.crypto.Password;
import app.document.FileDocument;
import app.settings2.QSignSettingsStore;
import app.settingsui.SettingsController;
import certificate.CertificateWrapper;
import com.brisarex.common.GlobalSettings;
import com.brisarex.common.QSignPaths;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.qsign.app.DocumentVerifyComponent;
import com.brisarex.qsign.app.implementations.models.SignatureInfoModel;
import com.brisarex.qsign.app.implementations.models.VerificationModel;
import com.brisarex.qsign.app.implementations.views.mainpanels.DocumentVerifyPanel;
import com.brisarex.qsign.app.settings.views.SettingsPanel;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.brisarex.qsign.web.QsignWebService;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.VerifyResult;
import crypto.service.CryptoService;
import crypto.service.ServiceStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The main window's jobs through the program's own controllers, as the window joins them (needs a display, Xvfb in
 * CI): a signed file opened in the verify view (DocumentVerifyComponent → DocumentVerifyController.openDocumentAsync →
 * SignCertificateUtils.verifySignedDocument → VerificationModel, DocumentVerifyPanel), and the settings window
 * (MainWindowController.settings → app.settingsui.SettingsController.open) saving a change with its OK button.
 */
public class MainWindowJobsTest {

    /**
     * One day in milliseconds, used for the certificates' validity window.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * The same PIN protects the PKCS#12 key and store and is the password given when signing, so
     * these must stay equal.
     */
    static final String PIN = "1234";

    static {
        // QSignPaths reads user.home once; point it at a throw-away folder unless the build already did
        Path home = Paths.get(System.getProperty("user.home")).toAbsolutePath();
        // A home already under java.io.tmpdir or the build's target folder is kept; any other home
        // is replaced by a new temporary folder.
        if (!home.startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath())
                && !home.startsWith(Paths.get("target").toAbsolutePath())) {
            try {
                System.setProperty("user.home", Files.createTempDirectory("qsign-home").toString());
            } catch (Exception e) {
                // Rethrowing makes the class fail to initialise rather than run against the real
                // home.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * signer, ca and pkcs12 are filled by startServices; signedFile reads them, so it works only
     * after startServices has run.
     */
    static X509Certificate signer;
    private static X509Certificate ca;
    static Path pkcs12;

    @BeforeAll
    static void startServices() throws Exception {
        // as Startup does first: BouncyCastle after the JDK's providers (a PDF shown earlier puts it before them,
        // and the JDK's PKCS#12 files no longer open)
        java.security.Security.removeProvider("BC");
        CryptoService.installProviders();
        // what AppStartup.createFolders does on the first start
        for (String path : new String[] { QSignPaths.serviceSettingsPath, QSignPaths.userPreferencesPath, QSignPaths.trustedRecordsPath }) {
            // Each of the three settings paths gets its parent folders created; its classpath
            // default of the same file name is copied only when the file is missing. A file
            // changed by an earlier test therefore survives, and a missing resource fails the
            // setup.
            Files.createDirectories(Paths.get(path).getParent());
            if (!new File(path).exists()) {
                Files.copy(MainWindowJobsTest.class.getResourceAsStream("/settings/" + new File(path).getName()), Paths.get(path),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Client mode is set before the services start.
        GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;
        ProjectVersionUpdater.setStrategy(new app.versioning.ProjectVersionUpdater()); // as Startup does
        ServiceStatus status = CryptoService.getStatus();
        // When the services fail, every test relying on them stops here with the service's own
        // message.
        assertTrue(status.isSuccess(), "services did not start: " + status.getMessage());

        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        // The CA pair signs both certificates: the CA's own, making it self-signed, and the
        // signer's.
        KeyPair caKeys = rsa.generateKeyPair();
        KeyPair signerKeys = rsa.generateKeyPair();
        X500Name caName = new X500Name("CN=QSign Test CA, O=QSign, C=SK");
        ca = certificate(caKeys, caName, caKeys, caName, true);
        signer = certificate(signerKeys, new X500Name("CN=Jozef Testovac, O=QSign, C=SK"), caKeys, caName, false);

        pkcs12 = Files.createTempFile("signer", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The chain is stored end-entity first, followed by the CA; the store was loaded with null
        // to start empty.
        store.setKeyEntry("signer", signerKeys.getPrivate(), PIN.toCharArray(), new Certificate[] { signer, ca });
        try (OutputStream out = new FileOutputStream(pkcs12.toFile())) {
            store.store(out, PIN.toCharArray());
        }
    }

    static X509Certificate certificate(KeyPair subject, X500Name subjectName, KeyPair issuer, X500Name issuerName,
            boolean isCa) throws Exception {
        Date now = new Date();
        // The serial comes from System.nanoTime(). Validity starts one day before now, so the
        // certificate is already valid when used, and ends 365 days after.
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(System.nanoTime()),
                new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY), subjectName, subject.getPublic());
        // Both extensions are marked critical; the CA flag separates the root from the signer.
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
        // The CA may only sign certificates and CRLs, while the signer carries digitalSignature
        // and nonRepudiation for document signatures.
        builder.addExtension(Extension.keyUsage, true, isCa ? new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign)
                : new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
    }

    /** An ASiC-E container with one CAdES signature, signed through QsignWebService with the PKCS#12 key. */
    static File signedFile() throws Exception {
        // The chain is built with the signer first and the CA added after it, matching the order
        // in the PKCS#12 entry.
        CertificateChain chain = new CertificateChain(new CertificateWrapper(signer.getEncoded()), new Date());
        chain.addCertificate(new CertificateWrapper(ca.getEncoded()));
        // The token must load from the file with this chain before signDocument can use the key.
        ServiceStatus status = CryptoService.initPkcs12Token(chain, pkcs12.toString());
        assertTrue(status.isSuccess(), status.getMessage());
        // Signs the UTF-8 bytes of a one-line text as plain-text CMS into an ASiC-E container,
        // unlocked with PIN.
        SignResultData signed = QsignWebService.getInstance().signDocument("ziadost.txt",
                "Ziadost o vydanie potvrdenia.\n".getBytes(StandardCharsets.UTF_8), null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet, new Password(PIN.toCharArray()), null);
        assertEquals(SignResult.OK, signed.getResult(), signed.getMessage());
        // The file takes the document name the signer returned and lives in its own temporary
        // folder.
        File file = Files.createTempDirectory("signed").resolve(signed.getDocumentName()).toFile();
        Files.write(file.toPath(), signed.getSignedData());
        return file;
    }

    @Test
    void opensSignedFileAndShowsItsVerification() throws Exception {
        File file = signedFile();
        AtomicReference<DocumentVerifyComponent> component = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            // the verify view the main window creates, and the open path MainWindowController.openDocument takes
            DocumentVerifyComponent verify = new DocumentVerifyComponent();
            component.set(verify);
            // get() waits inside the event-thread task, so the open, including verification, has
            // finished before invokeAndWait returns; the name it yields must be the file's name.
            assertEquals(file.getName(), verify.getController().openDocumentAsync(new FileDocument(file)).get());
        });
        // Read after invokeAndWait, so the model already holds the finished result.
        VerificationModel model = component.get().getModel();
        assertTrue(model.isVerified());
        // On failure the verification's own description is shown.
        assertEquals(VerifyResult.OK, model.getResult().getResult(), model.getResult().getDescription());
        List<SignatureInfoModel> signatures = model.getSignatureItems();
        assertEquals(1, signatures.size());
        assertNotNull(signatures.get(0).getSignatureStatus().getSignatureStatus(), "no signature status");
        // The view must have switched to verify mode, and the selected tab must be titled with the
        // file's name.
        assertEquals(DocumentVerifyPanel.MODE.VERIFY, component.get().getView().panelSwitcher.getMode());
        assertEquals(file.getName(), component.get().getSelected().get().getTitle());
    }

    @Test
    void settingsWindowSavesAChange() throws Exception {
        // The current stored value is read first and then inverted, so the test passes whatever an
        // earlier run left in the file.
        boolean ocspBefore = (Boolean) new QSignSettingsStore().loadSettings().getCertificatePathRunEntitySettings()
                .getFeatureOcspAllowed().getValue();
        // Nastavenia: the window is modal, so it is opened from the event queue and driven from here
        AtomicReference<SettingsPanel> view = new AtomicReference<>();
        // The view is fetched first because open() blocks while the modal window is up; without
        // this reference the test could not drive the window.
        SwingUtilities.invokeAndWait(() -> view.set(SettingsController.getInstance().getView()));
        SwingUtilities.invokeLater(() -> SettingsController.getInstance().open());
        SettingsPanel panel = view.get();
        waitFor(panel::isShowing, "the settings window did not open");
        // The change and the OK click run in one event-thread task, so the view model is set
        // before OK applies it.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(ocspBefore, panel.viewModel.getUseOcsp());
            panel.viewModel.setUseOcsp(!ocspBefore);
            panel.getOkButton().doClick();
        });
        // Closing on OK is the sign that saving has finished, and only then is the file read back.
        waitFor(() -> !panel.isShowing(), "the settings window did not close on OK");

        // read back from the file, as the next start does
        assertEquals(!ocspBefore, new QSignSettingsStore().loadSettings().getCertificatePathRunEntitySettings()
                .getFeatureOcspAllowed().getValue());
    }

    /**
     * Evaluates the condition on the event thread every 100 ms for up to 30 seconds, returning on
     * the first true result; otherwise it throws an AssertionError carrying the message. Because
     * the condition runs on the event thread, it may read Swing state directly.
     */
    public static void waitFor(BooleanSupplier condition, String message) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<Boolean> met = new AtomicReference<>();
            SwingUtilities.invokeAndWait(() -> met.set(condition.getAsBoolean()));
            if (met.get()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(message);
    }
}
