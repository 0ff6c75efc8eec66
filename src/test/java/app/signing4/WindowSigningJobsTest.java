/*
 * Runs the main window's signing paths without its buttons. Each test builds a sign-panel model
 * around the PKCS#12 certificate from SignDocumentChainTest, applies a sign profile and signs.
 * SigningHelper then saves the result into a per-test output folder, and the test verifies the
 * saved file. firstStart changes shared user preferences once (computed names, the ZEP container,
 * the shipped placeholder policy moved first), and restore puts them back; tests that change
 * further settings restore them in finally blocks. Dialogs raised during signing are answered by
 * polling through answer and find.
 */
package app.signing4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.controllers.SigningHelper;
import app.crypto.Password;
import app.document.FileDocument;
import app.document2.Document2;
import app.enums.CommitmentType;
import app.enums.ReportFormat;
import app.enums.SignatureContainer;
import app.keystore.DriverDeviceTable;
import app.keystore.SignDeviceTable;
import app.pkcs11.Pkcs11CertificateFinder;
import app.resources.application.StringRegistry;
import app.settings.forms.FormArchiveItem;
import app.settings.forms.SignaturePolicyTableModel;
import app.settings.forms.TimeStampController;
import app.settings.forms.TimeStampItem;
import certificate.CertificateWrapper;
import com.brisarex.components.logging.QLoggingPanel;
import com.brisarex.qsign.app.BatchSignController;
import com.brisarex.qsign.app.DocumentSignComponent;
import com.brisarex.qsign.app.MainWindowController;
import com.brisarex.qsign.app.MultidocSignController;
import com.brisarex.qsign.app.choosers.PdfSignFormatChooserPanel;
import com.brisarex.qsign.app.implementations.models.CertificateModel;
import com.brisarex.qsign.app.implementations.models.CertificateModel2;
import com.brisarex.qsign.app.implementations.models.SignPlaceModel;
import com.brisarex.qsign.app.implementations.models.SignatureAttributesTableModel;
import com.brisarex.qsign.app.implementations.models.SigningModel2;
import com.brisarex.qsign.app.implementations.views.MainWindowPanel;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface;
import com.brisarex.qsign.app.interfaces.models.CertificateForSignModelInterface.CERT_SOURCE;
import com.brisarex.qsign.app.interfaces.models.FileEntryModel;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.listcomponents.FilesListComponent.FileItem;
import com.brisarex.qsign.app.settings.generated.DefaultCertificateXsdModel;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.settings.interfaces.SettingsModelInterface;
import com.brisarex.qsign.app.utils.AppStartup;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.app.utils.SignRequestBuilderHelper;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.qsigncommons.exceptions.QSignUserException;
import com.brisarex.qsign.web.SignDocumentChainTest;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureFormatEnum;
import com.brisarex.qsign.web.common.ThreeStateEnum;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.SignaturePolicyInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;

import resources.ApplicationResources;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's signing jobs, begun behind the licence check: what DocumentSignController.onConfirm and
 * AbstractSignAction.onCancel run once it passes (SignRequestBuilderHelper, SignCertificateUtils.signDocument(s),
 * SignerFactory, app.signing5, SigningHelper.handleSignResult). Keys, the PKCS#12 file and the TSA stand-in come from
 * SignDocumentChainTest. Signed files are saved as Nastavenia's "save to folder" names them; the CAdES container is ZEP.
 */
class WindowSigningJobsTest {

    /**
     * The shared settings object, edited in place; the next fields hold its original values so
     * restore can put them back.
     */
    private static UserPreferences.CommonSettings settings;
    private static int nameStrategy;
    private static String saveLocation;
    private static int cadesContainer;
    /**
     * A copy of the policy ordering taken before the placeholder is moved first.
     */
    private static List<Integer> policies;
    /**
     * The shipped placeholder policy read from the classpath; withPlaceholderPolicy compares
     * signatures against its policy id.
     */
    private static SignaturePolicy2 placeholder;

    /**
     * Fresh for each test: inputs are written here, and saveToFolder makes the output folder
     * inside it.
     */
    @TempDir
    File dir;
    private File out;

    @BeforeAll
    static void firstStart() throws Exception {
        SignDocumentChainTest.startServices();
        AppStartup.importAllData(); // as the first start: stores the shipped signature policy
        settings = SettingsProvider.getUserPreferences().getCommonSettings();
        nameStrategy = settings.getSignedDocumentNameStrategy();
        saveLocation = settings.getSignedDocumentSaveToLocation();
        cadesContainer = settings.getSignatureContainer();
        // The COMPUTE naming strategy is in force for every test's expected names, for example
        // ziadost.txt saved as ziadost.zep.
        settings.setSignedDocumentNameStrategy(SettingsModelInterface.SIGNED_DOCUMENT_NAME_STRATEGY.COMPUTE.ordinal());
        settings.setSignatureContainer(SignatureContainer.ZEP.getId());
        // the sign profile names the first policy of the settings: the shipped placeholder, as on a fresh install
        placeholder = new SignaturePolicy2(WindowSigningJobsTest.class
                .getResourceAsStream("/security/policies/20210330000000zsignaturepolicy.der").readAllBytes());
        policies = Lists.newArrayList(settings.getSignPoliciesOrdering());
        // Picks the stored policy whose content equals the placeholder's; Guava's find throws
        // NoSuchElementException if none matches, which stops the whole class.
        Integer id = Iterables.find(new SignaturePolicyTableModel().getItems(),
                p -> Arrays.equals(placeholder.getContent(), p.getPolicyRules().getContent())).getId3();
        // id is an Integer, so remove takes the element rather than an index; the id is then put
        // at the front, where the sign profile takes the first policy.
        settings.getSignPoliciesOrdering().remove(id);
        settings.getSignPoliciesOrdering().add(0, id);
    }

    @AfterAll
    static void restore() {
        settings.setSignedDocumentNameStrategy(nameStrategy);
        settings.setSignedDocumentSaveToLocation(saveLocation);
        settings.setSignatureContainer(cadesContainer);
        // The ordering list is cleared and refilled rather than replaced, so the settings keep the
        // same list object.
        settings.getSignPoliciesOrdering().clear();
        settings.getSignPoliciesOrdering().addAll(policies);
        SettingsProvider.disposeUserPreferences();
        SignDocumentChainTest.stopTsa();
    }

    @BeforeEach
    void saveToFolder() {
        // Each test gets an empty podpisane folder as the save location, so saved files can be
        // found by name and counted, as the SoftHSM test's empty-folder check does.
        out = new File(dir, "podpisane");
        out.mkdir();
        settings.setSignedDocumentSaveToLocation(out.getPath());
    }

    /** The certificate as the certificate chooser hands it to SignatureSettingsController.chooseCertificate (UI-23). */
    private static CertificateForSignModelInterface chosen(CERT_SOURCE source, String path) throws Exception {
        CertificateWrapper certificate = new CertificateWrapper(SignDocumentChainTest.signer.getEncoded());
        // The entity stored for the signer's certificate, or, when findCertificate returns null,
        // the one getCertificate gives; either becomes the chooser's certificate model with the
        // given path and source.
        com.brisarex.qsign.database.entity.Certificate stored = ApplicationContext.signerHolder.getSigner().findCertificate(certificate);
        CertificateForSignModelInterface chosen = new CertificateModel2();
        chosen.setCertificate(CertificateModel.fromEntity(stored != null ? stored
                : ApplicationContext.signerHolder.getSigner().getCertificate(certificate)));
        chosen.setCertPath(path);
        chosen.setCertSource(source);
        return chosen;
    }

    /** The sign panel's model (SigningModel2.copyFrom) with the PKCS#12 certificate chosen and the time stamp ticked or not. */
    private static MainModel windowModel(boolean timeStamp) throws Exception {
        // The certificate is set up as a file token before any signing uses it.
        CertificateForSignModelInterface certificate = chosen(CERT_SOURCE.FILE_TOKEN, SignDocumentChainTest.pkcs12.toString());
        SignCertificateUtils.initFileTokenCertificate(certificate.getCertificate(), certificate.getCertPath());
        MainModel model = new SigningModel2();
        model.setCertificateModel(certificate);
        // An empty list: no attachments unless a test sets its own.
        model.setFiles(new LinkedList<>());
        // The batch-mode flag carries the time-stamp choice: sign reads it back through
        // isBatchMode into setUseTimestamp.
        model.setBatchMode(timeStamp);
        return model;
    }

    /** DocumentSignController.onConfirm behind the licence check: sign profile, signature, the signed file saved. */
    private File sign(File file, MainModel model) {
        Document2 document = new FileDocument(file);
        // The sign profile is built for the document and applied to the model before signing;
        // applyTo must report true.
        assertTrue(SignRequestBuilderHelper.newBuilder().setDocument(document).setUseTimestamp(model.isBatchMode()).build()
                .applyTo(model));
        // Signs with the test PIN; any result other than OK fails with the service's message.
        SignResultData result = SignCertificateUtils.signDocument(SignDocumentChainTest.pin(), document, model, Optional.absent());
        assertEquals(SignResult.OK, result.getResult(), result.getMessage());
        // handleSignResult writes the signed file, which is then expected in out under the
        // document name the result reports.
        SigningHelper.handleSignResult(result, document, Optional.absent(), Optional.absent(), true);
        File saved = new File(out, result.getDocumentName());
        assertTrue(saved.isFile(), saved + " not saved");
        return saved;
    }

    /** The signed file opened in the verifier (the link of the "signed" notice). */
    private static VerifyServiceResultV4 verify(File file, int signatures) throws Exception {
        // Verifies the bytes as the verifier does, with no extra options, and fails, naming the
        // file, unless the number of signatures matches.
        VerifyServiceResultV4 result = SignCertificateUtils.verifySignedDocument(file.getName(), Files.readAllBytes(file.toPath()),
                Optional.absent(), Optional.absent());
        assertEquals(signatures, result.getSignatures().size(), file.getName());
        return result;
    }

    /** The signature names the shipped placeholder policy, which the sign profile includes, and meets its rules. */
    private static SignatureStatusV4 withPlaceholderPolicy(SignatureStatusV4 signature) {
        SignaturePolicyInfoV4 policy = signature.getSignerPolicy();
        assertNotNull(policy, "the signature names no policy");
        // The signature's policy OID must be the placeholder's and its rules met; the violated
        // rules are printed if not.
        assertEquals(placeholder.getPolicyInfo().getPolicyId(), policy.getOid());
        assertEquals(ThreeStateEnum.TRUE, policy.getValid(), String.valueOf(policy.getViolatedRules()));
        return signature;
    }

    private File write(String name, String text) throws Exception {
        // Inputs go into dir, not out, so out holds only signed results.
        return Files.write(dir.toPath().resolve(name), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    // UI-8: a PDF signed as PAdES, chosen in the PDF format dialog
    @Test
    void signsPdfAsPades() throws Exception {
        File pdf = Files.write(dir.toPath().resolve("zmluva.pdf"), SignDocumentChainTest.pdf()).toFile();
        MainModel model = windowModel(false);
        // Started before sign, which blocks in the PDF format dialog; the answering thread picks
        // PAdES and proceeds.
        answerPdfFormatChooser();
        // assertTimeoutPreemptively runs sign on another thread and fails after two minutes, so an
        // unanswered dialog cannot hang the run.
        File signed = assertTimeoutPreemptively(Duration.ofMinutes(2), () -> sign(pdf, model));
        // PAdES signs inside the PDF, so the saved file keeps its name.
        assertEquals("zmluva.pdf", signed.getName());
        assertEquals(SignatureFormatEnum.PAdES, withPlaceholderPolicy(verify(signed, 1).getSignatures().get(0)).getSignatureFormat());
    }

    // UI-9: a form XML signed as XAdES, per the settings' XAdES container: ETSI in ASiC-E, and XAdES-SK (ZEPx) once its form is imported
    @Test
    void signsFormXmlAsXades() throws Exception {
        File xml = write("ziadost.xml", "<Ziadost xmlns=\"" + SignDocumentChainTest.FORM_NS + "\"><Meno>Jozef Testovac</Meno></Ziadost>");
        int container = settings.getXadesSignatureContainer();
        try {
            settings.setXadesSignatureContainer(SignatureContainer.ASIC_E.getId());
            File asice = sign(xml, windowModel(false));
            assertEquals("ziadost.asice", asice.getName());
            assertEquals(SignatureFormatEnum.XAdES, withPlaceholderPolicy(verify(asice, 1).getSignatures().get(0)).getSignatureFormat());

            // The form archive is imported before the container is switched to ZEP_X; the XML's
            // namespace is the form namespace SignDocumentChainTest supplies.
            FormArchiveItem forms = new FormArchiveItem();
            forms.setDocument(new FileDocument(SignDocumentChainTest.formArchive()));
            forms.save();
            settings.setXadesSignatureContainer(SignatureContainer.ZEP_X.getId());
            File zepx = sign(xml, windowModel(false));
            assertEquals("ziadost.zepx", zepx.getName());
            assertEquals(SignatureFormatEnum.XAdES, withPlaceholderPolicy(verify(zepx, 1).getSignatures().get(0)).getSignatureFormat());
        } finally {
            // Runs on failure too, so later tests see the XAdES container setting as it was.
            settings.setXadesSignatureContainer(container);
        }
    }

    // UI-10: any other file as CAdES in the settings' CAdES container (ZEP); with includeSignaturePolicy off, no policy
    @Test
    void signsOtherFileAsCadesZep() throws Exception {
        File signed = sign(write("ziadost.txt", "Ziadost o vydanie potvrdenia.\n"), windowModel(false));
        assertEquals("ziadost.zep", signed.getName());
        assertEquals(SignatureFormatEnum.CAdES, withPlaceholderPolicy(verify(signed, 1).getSignatures().get(0)).getSignatureFormat());
        boolean include = settings.isIncludeSignaturePolicy();
        try {
            settings.setIncludeSignaturePolicy(false);
            // With the policy switched off the signature names none, so withPlaceholderPolicy is
            // not applied here.
            assertNull(verify(sign(write("bez-politiky.txt", "Ziadost"), windowModel(false)), 1).getSignatures().get(0).getSignerPolicy());
        } finally {
            settings.setIncludeSignaturePolicy(include);
        }
    }

    // UI-11: a further signature added to an .asice, which keeps its ASiC-E container though the settings name ZEP
    @Test
    void addsFurtherSignatureToAsice() throws Exception {
        MainModel model = windowModel(false);
        List<Document2> documents = ImmutableList.of(new FileDocument(write("a.txt", "a")), new FileDocument(write("b.txt", "b")));
        File asice = new File(dir, "a.asice");
        // First a two-document ASiC-E made in one call; signing that container again must keep the
        // .asice name and give two signatures.
        Files.write(asice.toPath(), SignCertificateUtils.signDocuments(SignDocumentChainTest.pin(), documents, model, documents.get(0))
                .getSignedData());
        File signed = sign(asice, model);
        assertEquals("a.asice", signed.getName());
        verify(signed, 2);
    }

    private static int timeStamps(File file) throws Exception {
        // Counts the time stamps on the only signature, since verify first asserts there is
        // exactly one.
        return verify(file, 1).getSignatures().get(0).getSignatureTimeStamps().size();
    }

    // UI-12: a signature with "casova peciatka" ticked, and Pridat > Casovu peciatku on a file open in the main window
    @Test
    void addsTimeStamps() throws Exception {
        TimeStampController servers = new TimeStampController(); // Nastavenia: the TSA stand-in first in the list
        TimeStampItem tsa = new TimeStampItem();
        tsa.setHost("TSA " + System.nanoTime());
        tsa.setUser(SignDocumentChainTest.tsa.getUrl());
        String id = servers.add(tsa).getId3();
        List<String> ordering = Lists.newArrayList(servers.getSortOrder());
        ordering.add(0, id);
        servers.setSortOrder(ordering);
        try {
            // windowModel(true) ticks the time stamp, giving one signature time stamp; false gives
            // none.
            assertEquals(1, timeStamps(sign(write("a.txt", "a"), windowModel(true))));

            File signed = sign(write("b.txt", "b"), windowModel(false));
            assertEquals(0, timeStamps(signed));
            AtomicReference<MainWindowController> window = new AtomicReference<>();
            // The window is built and the file opened on the event thread; get waits for the
            // opening and must yield the opened file's name.
            SwingUtilities.invokeAndWait(() -> {
                window.set(new MainWindowController());
                window.get().getView().switchView(MainWindowPanel.MainWindowType.SignOrVerifyWindow);
                assertEquals(signed.getName(), window.get().getView().getDocumentVerifyComponent().getController()
                        .openDocumentAsync(new FileDocument(signed)).get());
            });
            // addTimeStamp is queued rather than awaited because it ends in a modal notice; answer
            // disposes that notice, after which the file on disk must hold one time stamp.
            SwingUtilities.invokeLater(() -> window.get().getController().addTimeStamp());
            answer(JOptionPane.class, (notice, pane) -> notice.dispose()); // "time stamp added"
            assertEquals(1, timeStamps(signed));
        } finally {
            ordering.remove(id);
            servers.setSortOrder(ordering);
        }
    }

    // UI-13: batch signing (Hromadny podpis), the PDF format asked at the first PDF: one signed file per input
    @Test
    void batchSignsEachFile() throws Exception {
        MainModel model = windowModel(false);
        File pdf = Files.write(dir.toPath().resolve("zmluva.pdf"), SignDocumentChainTest.pdf()).toFile();
        List<Document2> files = ImmutableList.of(new FileDocument(pdf), new FileDocument(write("ziadost.txt", "Ziadost")));
        AtomicReference<BatchSignController> window = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> window.set(new BatchSignController()));
        // Queued on the event thread without waiting, since the run stops at the PDF format
        // dialog, then at a summary notice and a log window, each answered in turn.
        SwingUtilities.invokeLater(() -> window.get().getController().runSigning(SignDocumentChainTest.pin(), files, model));
        answerPdfFormatChooser();
        JOptionPane notice = answer(JOptionPane.class, (summary, pane) -> summary.dispose());
        answer(QLoggingPanel.class, (log, panel) -> log.dispose());
        assertEquals(StringRegistry.info.batchSignCompleted(), notice.getMessage());
        // The PDF keeps its name as PAdES; the text file becomes a .zep in the CAdES container set
        // in firstStart.
        assertEquals(SignatureFormatEnum.PAdES, verify(new File(out, "zmluva.pdf"), 1).getSignatures().get(0).getSignatureFormat());
        verify(new File(out, "ziadost.zep"), 1);
    }

    // UI-14: several documents joined by one signature (Spojenie dokumentov podpisom) into one ASiC-E container
    @Test
    void signsSeveralDocumentsInOneContainer() throws Exception {
        MainModel model = windowModel(false);
        List<Document2> documents = ImmutableList.of(new FileDocument(write("a.txt", "a")), new FileDocument(write("b.xml", "<b/>")));
        AtomicReference<MultidocSignController> window = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> window.set(new MultidocSignController()));
        // Called on the test thread, so the check follows once runSigning returns; the container
        // takes the first document's name, a.asice, and lists the documents in input order.
        window.get().getController().runSigning(SignDocumentChainTest.pin(), documents, model);
        assertEquals(ImmutableList.of("a.txt", "b.xml"),
                withPlaceholderPolicy(verify(new File(out, "a.asice"), 1).getSignatures().get(0)).getSignedDocumentNames());
    }

    // UI-16: the sign panel's attachments go into the ZEP with the signed document
    @Test
    void signsAttachmentsIntoZep() throws Exception {
        MainModel model = windowModel(false);
        // Attachments come from the model's file list; the signature covers only ziadost.txt, and
        // the attachment names are compared as a set, so their order is not checked.
        model.setFiles(ImmutableList.of(new FileItem(new FileDocument(write("priloha1.txt", "1"))),
                new FileItem(new FileDocument(write("priloha2.txt", "2")))));
        VerifyServiceResultV4 result = verify(sign(write("ziadost.txt", "Ziadost"), model), 1);
        assertEquals(ImmutableList.of("ziadost.txt"), result.getSignatures().get(0).getSignedDocumentNames());
        assertEquals(ImmutableSet.of("priloha1.txt", "priloha2.txt"),
                ImmutableSet.copyOf(Lists.transform(result.getSignatureAttachments(), SignatureAttachment::getName)));
    }

    // UI-25: the place saved in its dialog and the reason chosen in the sign panel, as the verifier shows them
    @Test
    void putsPlaceAndReasonIntoSignature() throws Exception {
        UserPreferences.SignPlaceXsdModel before = SettingsProvider.getUserPreferences().getSignPlaceXsdModel();
        try {
            SignPlaceModel place = new SignPlaceModel(false);
            place.setSelfSigned(true);
            place.setSignatureMode(ReportFormat.VARIANT_1);
            // setOutputPath holds the place name and setLanguage the country code; the verifier's
            // place text joins them as "Bratislava, SK".
            place.setOutputPath("Bratislava");
            place.setLanguage("SK");
            place.setEnabled(false);
            place.save();
            MainModel model = windowModel(false);
            // A fresh SignPlaceModel reads the saved place back, as the sign panel would, and
            // APPROVAL must come out as the single Approval commitment.
            model.setSignOptions(new SignPlaceModel()); // read back from the preferences
            model.setSettings(CommitmentType.APPROVAL);
            SignatureStatusV4 signature = verify(sign(write("ziadost.txt", "Ziadost"), model), 1).getSignatures().get(0);
            assertEquals("Bratislava, SK", SignatureAttributesTableModel.getPlaceText(signature));
            assertEquals(ImmutableList.of(CommitmentEnum.Approval), signature.getCommitments());
        } finally {
            // The earlier place settings come back even if signing fails.
            SettingsProvider.getUserPreferences().setSignPlaceXsdModel(before);
        }
    }

    // UI-23: a PKCS#12 certificate chosen (SignatureSettingsController.chooseCertificate) is remembered as the sign panel's and signs
    @Test
    void remembersChosenPkcs12Certificate() throws Exception {
        DefaultCertificateXsdModel before = SettingsProvider.getUserPreferences().getLastSelectedDefaultCertificate();
        try {
            CertificateForSignModelInterface certificate = chosen(CERT_SOURCE.FILE_TOKEN, SignDocumentChainTest.pkcs12.toString());
            SignCertificateUtils.initFileTokenCertificate(certificate.getCertificate(), certificate.getCertPath());
            // The chosen certificate is stored as the last selected default;
            // getSelectedSignCertificate must read it back with the same file path.
            SettingsProvider.getUserPreferences().setLastSelectedDefaultCertificate(
                    CertificateModel2.saveToXsd(certificate, new DefaultCertificateXsdModel()));
            MainModel model = windowModel(false);
            model.setCertificateModel(SignCertificateUtils.getSelectedSignCertificate());
            assertEquals(SignDocumentChainTest.pkcs12.toString(), model.getCertificateModel().getCertPath());
            verify(sign(write("ziadost.txt", "Ziadost"), model), 1);
        } finally {
            SettingsProvider.getUserPreferences().setLastSelectedDefaultCertificate(before);
        }
    }

    // UI-23: "Pridat z tokenu": the default settings' SoftHSM2 device lists the token's certificate, which then signs
    @Test
    void signsWithCertificateFromSoftHsmToken() throws Exception {
        File library = SignDocumentChainTest.softHsmLibrary();
        // Without SoftHSM2 the test is skipped, not failed.
        assumeTrue(library != null, "SoftHSM2 is not installed");
        // The token is deleted first so a token left by an earlier run is not reused, then made
        // again with the test PIN.
        SignDocumentChainTest.softHsmUtil("--delete-token", "--token", SignDocumentChainTest.SOFTHSM_LABEL);
        SignDocumentChainTest.softHsmUtil("--init-token", "--free", "--label", SignDocumentChainTest.SOFTHSM_LABEL,
                "--pin", SignDocumentChainTest.PIN, "--so-pin", "87654321");
        try {
            // SoftHSM2 reads its tokens only when initialized, so the new token is seen only after
            // the reload.
            reloadSoftHsm(library);
            // An inline SunPKCS11 configuration (the leading -- marks it as text, not a file name)
            // on slot list index 0; the private key and its chain are written to the token, then
            // the session logs out.
            AuthProvider p11 = (AuthProvider) Security.getProvider("SunPKCS11")
                    .configure("--name = qsignwindow\nlibrary = " + library.getPath() + "\nslotListIndex = 0\n");
            KeyStore token = KeyStore.getInstance("PKCS11", p11);
            token.load(null, SignDocumentChainTest.PIN.toCharArray());
            token.setKeyEntry("signer", SignDocumentChainTest.signerKeys.getPrivate(), null,
                    new Certificate[] { SignDocumentChainTest.signer, SignDocumentChainTest.ca });
            p11.logout();

            // The default settings' device named SoftHSM2; find throws if it is missing.
            FileEntryModel device = Iterables.find(new SignDeviceTable().getItems(), d -> "SoftHSM2".equals(d.getFileName()));
            DriverDeviceTable certificates = new DriverDeviceTable();
            certificates.setDriver(device);
            boolean listed = false;
            for (CertificateModel listedCertificate : certificates.getItems()) {
                // |= keeps listed true once any listed certificate has the signer's DER encoding.
                listed |= Arrays.equals(SignDocumentChainTest.signer.getEncoded(), listedCertificate.getStatus().getEncoded());
            }
            assertTrue(listed, "the token's certificate is not listed");
            certificates.clear(); // as the chooser's list does for its placeholder device (SignDeviceListView.select)
            // A sort after clear must not bring the certificates back, which the chooser's list
            // for a placeholder device relies on.
            certificates.sort(Ordering.natural().onResultOf(CertificateModel::getSerialNumber));
            assertTrue(certificates.getItems().isEmpty(), "a sort brings back the certificates of a cleared list");
            MainModel model = windowModel(false);
            model.setCertificateModel(chosen(CERT_SOURCE.HW_TOKEN, device.getFilePath()));
            SignCertificateUtils.initHwTokenCertificate(model.getCertificateModel().getCertificate(),
                    DriverPaths.PathExpander.expandPath(device.getFilePath()));

            // a wrong PIN is told to the user (SigningHelper.handleSignResult) and nothing is saved; the right one signs
            Document2 document = new FileDocument(write("ziadost.txt", "Ziadost"));
            assertTrue(SignRequestBuilderHelper.newBuilder().setDocument(document).build().applyTo(model));
            // A wrong PIN gives a failed result rather than an exception; handleSignResult then
            // throws the user message the resources define, and out stays empty.
            SignResultData wrongPin = SignCertificateUtils.signDocument(new Password("0000".toCharArray()), document, model, Optional.absent());
            assertEquals(ApplicationResources.config.signServiceResult.f(), assertThrows(QSignUserException.class,
                    () -> SigningHelper.handleSignResult(wrongPin, document, Optional.absent(), Optional.absent(), true)).getMessage());
            assertEquals(0, out.list().length);
            // The right PIN, through sign, then signs and saves the same document.
            verify(sign(document.getFile(), model), 1);
        } finally {
            // The token is removed and the library reloaded again so later tests see SoftHSM2 as
            // before.
            SignDocumentChainTest.softHsmUtil("--delete-token", "--token", SignDocumentChainTest.SOFTHSM_LABEL);
            reloadSoftHsm(library);
        }
    }

    /**
     * Makes the SoftHSM2 library of this JVM read its tokens again (it reads them at C_Initialize only): C_Finalize, and the
     * JDK's cached module dropped as Pkcs11CertificateFinder.release does, so that its next use initializes it afresh.
     */
    private static void reloadSoftHsm(File library) throws Exception {
        Pkcs11CertificateFinder module = Pkcs11CertificateFinder.open(library.getPath());
        // C_Finalize is called by reflection on the class in pkcs11Class, with a null argument,
        // before release.
        module.pkcs11Class.getMethod("C_Finalize", Object.class).invoke(module.pkcs11, (Object) null);
        module.release();
    }

    // the Free edition: the window's "Podpisat" and the batch window's start stop at the licence check
    @Test
    void freeEditionStopsAtLicenceCheck() throws Exception {
        // Both controllers are made and called on the event thread, as their buttons would be;
        // each call must throw the licence check's user exception with the message "n" instead of
        // signing.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("n", assertThrows(QSignUserException.class,
                    () -> new DocumentSignComponent().getController().onConfirm()).getMessage());
            assertEquals("n", assertThrows(QSignUserException.class,
                    () -> new BatchSignController().getController().onCancel()).getMessage());
        });
    }

    /** Answers the PDF format dialog with PAdES and "Pokracovat", from another thread as a user would. */
    private static void answerPdfFormatChooser() {
        // A separate thread, since the caller goes on to start signing, which blocks until the
        // dialog is answered.
        new Thread(() -> answer(PdfSignFormatChooserPanel.class, (window, panel) -> {
            panel.getPadesRadio().doClick();
            // The proceed button is found by its label text within the dialog's window.
            find(window, AbstractButton.class, b -> resources.ApplicationResources.versionInfo.actionStrings.proceed().equals(b.getText()))
                    .doClick();
        })).start();
    }

    /** Waits (at most 60 s) for a window showing a component of the type and hands both to the answer. */
    private static <T extends Component> T answer(Class<T> type, BiConsumer<Window, T> answer) {
        long end = System.currentTimeMillis() + 60_000;
        AtomicReference<T> done = new AtomicReference<>();
        // Polls every 100 ms; after 60 s the assertion fails, and when this runs on the thread
        // answerPdfFormatChooser starts, that failure ends only that thread.
        while (done.get() == null) {
            assertTrue(System.currentTimeMillis() < end, "no " + type.getSimpleName() + " shown");
            try {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        T found = window.isShowing() ? find(window, type, c -> true) : null;
                        // done makes the answer run at most once, even if several showing windows
                        // hold a matching component.
                        if (found != null && done.get() == null) {
                            done.set(found);
                            answer.accept(window, found);
                        }
                    }
                });
            } catch (Exception e) {
                // Failures reported by invokeAndWait, and interrupts during the sleep, are
                // rethrown as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
        return done.get();
    }

    private static <T extends Component> T find(Component component, Class<T> type, Predicate<T> test) {
        // Depth first: the component itself is tested before its children, which are searched in
        // order; a component that is not a Container has none.
        if (type.isInstance(component) && test.test(type.cast(component))) {
            return type.cast(component);
        }
        for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
            T found = find(child, type, test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
