/*
 * Drives end-to-end signing through the program's services and checks each signed output twice:
 * once with the program's own verifier and once with EU DSS. The one-time setup in startServices
 * does these steps in order: it moves user.home to a temporary folder, seeds the settings files,
 * starts CryptoService, generates a CA and a signer certificate, stores them in a PKCS#12 file and
 * starts a local time-stamp server. The tests share these static fields. Each test selects a key
 * token through CryptoService before it calls QsignWebService, and the PKCS#11 test switches back
 * to the PKCS#12 token when it is done. Helpers build the inputs: a PDF, a form package and a ZEP
 * envelope whose content is swapped after signing.
 */
package com.brisarex.qsign.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import app.crypto.Password;
import app.document.FileDocument;
import app.settings.forms.FormArchiveItem;
import certificate.CertificateWrapper;
import com.brisarex.common.GlobalSettings;
import com.brisarex.common.QSignPaths;
import com.brisarex.crypto.certificatePath.CertificateChain;
import com.brisarex.qsign.app.utils.SignCertificateUtils;
import com.brisarex.qsign.web.common.CommitmentEnum;
import com.brisarex.qsign.web.common.ContainerType;
import com.brisarex.qsign.web.common.PlaceWebModel;
import com.brisarex.qsign.web.common.SignatureAttachment;
import com.brisarex.qsign.web.common.SignatureType;
import com.brisarex.qsign.web.common.ThreeStateEnum;
import com.brisarex.qsign.web.common.TimeStampInfoDetails;
import com.brisarex.qsign.web.common.XadesSkSignatureParameters;
import com.brisarex.qsign.web.sign.SignResult;
import com.brisarex.qsign.web.sign.SignResultData;
import com.brisarex.qsign.web.verify.BasicSignatureInfoV4;
import com.brisarex.qsign.web.verify.SignatureStatusV4;
import com.brisarex.qsign.web.verify.SignatureValidationStatus;
import com.brisarex.qsign.web.verify.VerifyDetailEnum;
import com.brisarex.qsign.web.verify.VerifyResult;
import com.brisarex.qsign.web.verify.VerifyServiceResultV4;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import crypto.service.CryptoService;
import crypto.service.ServiceStatus;

import eu.europa.esig.dss.enumerations.SignatureForm;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.validation.AdvancedSignature;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.validation.SignedDocumentValidator;

import jallevik.PolicyUtils;

import java.io.ByteArrayOutputStream;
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
import java.security.Provider;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import tsaserver.TsaServerStub;
import winstore.WindowsMyProvider;

/**
 * Signing through the program's own chain, as the main window does it: the client services start
 * (CryptoService), a key token is set up (CryptoService.initPkcs12Token for a PKCS#12 file,
 * initPkcs11Token for a PKCS#11 driver, initWindowsToken for the Windows store) and QsignWebService
 * signs (QsignInterface/SignDocumentProcess, app/signing/SignDocumentRunner, the token entity, the time stamp).
 * An eForm XML is signed as XAdES and as ZEP (XAdES-SK) once its form package is imported as the settings window imports it (FormArchiveItem).
 * Each result is checked with the program's verifier and with EU DSS. Keys, certificates, the PKCS#12 file and the
 * SoftHSM2 token are made here; time stamps come from the TSA stand-in on a loopback port.
 */
public class SignDocumentChainTest {

    /**
     * One day in milliseconds (86,400,000), used to back-date certificates by a day and to give
     * them 365 days of validity.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Protects the PKCS#12 file, its key entry and the SoftHSM2 user login; the wrong-PIN test
     * relies on "0000" differing from it.
     */
    public static final String PIN = "1234";
    /**
     * The same label is used to create and to delete the SoftHSM2 token, so a token left from an
     * earlier run can be removed before a new one is made.
     */
    public static final String SOFTHSM_LABEL = "qsign-test";

    static {
        // QSignPaths reads user.home once; point it at a throw-away folder unless the build already did
        if (!isThrowAway(System.getProperty("user.home"))) {
            // This block runs when the class loads, before startServices first touches QSignPaths,
            // so the temporary folder is already set when that class reads the property.
            try {
                System.setProperty("user.home", Files.createTempDirectory("qsign-home").toString());
            } catch (Exception e) {
                // If the folder can't be created, class loading fails and no test runs against the
                // real home folder.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Started on a port the OS picks and closed after all tests; its URL and certificate are what
     * the PAdES test checks the time stamp against.
     */
    public static TsaServerStub tsa;
    /**
     * Kept after setup so the SoftHSM2 test can put the same private key on the token.
     */
    public static KeyPair signerKeys;
    /**
     * Issued by ca; dssSignature compares the signing certificate it finds with this one.
     */
    public static X509Certificate signer;
    /**
     * Self-signed root of the chain; it is stored with the signer key and added to every
     * certificate path.
     */
    public static X509Certificate ca;
    /**
     * New temporary file each run, holding the signer key under alias "signer" with the chain
     * signer, ca, and protected by PIN; the Windows-store provider reads it too.
     */
    public static Path pkcs12;

    /**
     * A path counts as disposable only under java.io.tmpdir or the build's target folder, both
     * made absolute; Path.startsWith compares whole name parts, so with tmpdir /tmp the path
     * /tmp/qsign-home1 passes and /tmpx does not.
     */
    static boolean isThrowAway(String path) {
        Path p = Paths.get(path).toAbsolutePath();
        return p.startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath())
                || p.startsWith(Paths.get("target").toAbsolutePath());
    }

    /**
     * Runs once before all tests, in this order: providers, settings files, client services, keys,
     * PKCS#12 file, then the TSA.
     */
    @BeforeAll
    public static void startServices() throws Exception {
        // as Startup does first: BouncyCastle after the JDK's providers (a PDF shown earlier puts it before them,
        // and the JDK's PKCS#12 files no longer open)
        Security.removeProvider("BC");
        // BC is removed first so installProviders registers it again instead of finding it already
        // in place.
        CryptoService.installProviders();
        // Checks the folder QSignPaths actually holds rather than the property, since it keeps the
        // value it read first.
        assertTrue(isThrowAway(QSignPaths.userHomeFolder), "QSignPaths must not point at the real home: " + QSignPaths.userHomeFolder);
        // what AppStartup.createFolders does on the first start of the desktop client
        for (String path : new String[] { QSignPaths.serviceSettingsPath, QSignPaths.userPreferencesPath, QSignPaths.trustedRecordsPath }) {
            // Files.copy does not create missing parent folders, so they are made first.
            Files.createDirectories(Paths.get(path).getParent());
            // Files that already exist are kept; missing ones are copied from the test resources
            // under /settings/ with the same file name.
            if (!new File(path).exists()) {
                Files.copy(SignDocumentChainTest.class.getResourceAsStream("/settings/" + new File(path).getName()), Paths.get(path),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // Set before the service status is read, so the services start as the client variant.
        GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;
        ServiceStatus status = CryptoService.getStatus();
        assertTrue(status.isSuccess(), "services did not start: " + status.getMessage());

        // The CA and the signer both get 2048-bit RSA keys; the CA uses its own key pair and name
        // as issuer, so it is self-signed.
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        rsa.initialize(2048);
        KeyPair caKeys = rsa.generateKeyPair();
        signerKeys = rsa.generateKeyPair();
        X500Name caName = new X500Name("CN=QSign Test CA, O=QSign, C=SK");
        ca = certificate(caKeys, caName, caKeys, caName, true);
        // Signed with the CA's key and name, which makes the chain signer then ca.
        signer = certificate(signerKeys, new X500Name("CN=Jozef Testovac, O=QSign, C=SK"), caKeys, caName, false);

        // KeyStore.load(null, null) starts an empty store, which is filled and then written over
        // the new temporary file.
        pkcs12 = Files.createTempFile("signer", ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        // The entry carries the full chain, so anyone opening the file gets the issuer along with
        // the key.
        store.setKeyEntry("signer", signerKeys.getPrivate(), PIN.toCharArray(), new Certificate[] { signer, ca });
        try (OutputStream out = new FileOutputStream(pkcs12.toFile())) {
            store.store(out, PIN.toCharArray());
        }
        // Port 0 lets the OS choose a free port; the tests read it back through tsa.getUrl().
        tsa = TsaServerStub.start(0);
    }

    @AfterAll
    public static void stopTsa() {
        // tsa stays null if startServices failed before starting it.
        if (tsa != null) {
            tsa.close();
        }
    }

    /**
     * Builds a certificate valid from one day before now to 365 days after, signed SHA256withRSA
     * with the issuer's private key. The serial is System.nanoTime(). Both extensions are
     * critical: a CA gets cA=true with keyCertSign and cRLSign, and a signer gets cA=false with
     * digitalSignature and nonRepudiation.
     */
    private static X509Certificate certificate(KeyPair subject, X500Name subjectName, KeyPair issuer, X500Name issuerName,
            boolean isCa) throws Exception {
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(System.nanoTime()),
                new Date(now.getTime() - DAY), new Date(now.getTime() + 365 * DAY), subjectName, subject.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
        builder.addExtension(Extension.keyUsage, true, isCa ? new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign)
                : new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        return new JcaX509CertificateConverter().getCertificate(
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuer.getPrivate())));
    }

    /** The certificate path the main window builds for the chosen certificate (SignCertificateUtils.createCertificatePath). */
    private static CertificateChain signerPath() throws Exception {
        // Built from DER encodings: the signer first, dated now, then the CA as its issuer; every
        // token set-up receives this same path.
        CertificateChain chain = new CertificateChain(new CertificateWrapper(signer.getEncoded()), new Date());
        chain.addCertificate(new CertificateWrapper(ca.getEncoded()));
        return chain;
    }

    /**
     * Returns a new Password on each call rather than sharing one object between signing calls.
     */
    public static Password pin() {
        return new Password(PIN.toCharArray());
    }

    /**
     * A one-page PDF with a single paragraph, built in memory with the com.lowagie library.
     */
    public static byte[] pdf() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document();
        PdfWriter.getInstance(document, out);
        document.open();
        document.add(new Paragraph("Zmluva o dielo c. 42"));
        // The PDF is complete only after close(), so the bytes are taken after it.
        document.close();
        return out.toByteArray();
    }

    /**
     * Makes the PKCS#12 file the active token for the signer path; most tests call it first, and
     * the SoftHSM2 test calls it again to switch back.
     */
    public static void usePkcs12Token() throws Exception {
        ServiceStatus status = CryptoService.initPkcs12Token(signerPath(), pkcs12.toString());
        assertTrue(status.isSuccess(), status.getMessage());
    }

    /** The signature in a signed file, read by EU DSS: its form, signer and number of time stamps. */
    static AdvancedSignature dssSignature(String name, byte[] signed) {
        PolicyUtils.initializeSecurity(); // the program's XML parser settings, which DSS needs with Xerces on the class path
        SignedDocumentValidator validator = SignedDocumentValidator.fromDocument(new InMemoryDocument(signed, name));
        // Only the signature count, the signer and integrity are asserted below; no full
        // validation report is checked.
        validator.setCertificateVerifier(new CommonCertificateVerifier(true));
        List<AdvancedSignature> signatures = validator.getSignatures();
        // Exactly one signature is expected; the file name serves as the failure message.
        assertEquals(1, signatures.size(), name);
        AdvancedSignature signature = signatures.get(0);
        // The certificate DSS resolves must equal the generated signer, which ties the signature
        // to the key that was set up.
        assertEquals(signer, signature.getSigningCertificateToken().getCertificate(), name);
        // Integrity is checked before the result is read from
        // getSignatureCryptographicVerification.
        signature.checkSignatureIntegrity();
        assertTrue(signature.getSignatureCryptographicVerification().isSignatureIntact(), name);
        return signature;
    }

    /** The program's own verifier finds one signature of the given format in the signed file. */
    private static VerifyServiceResultV4 verifiedByProgram(String name, byte[] signed) {
        // The ZEP co-signing test makes the same call, asking for every detail in
        // VerifyDetailEnum.ALL().
        VerifyServiceResultV4 result = QsignWebService.getInstance().verify(new SignatureAttachment(name, signed), null, "SK_GOV",
                ImmutableList.copyOf(VerifyDetailEnum.ALL()));
        // The verifier's description becomes the failure message.
        assertEquals(VerifyResult.OK, result.getResult(), result.getDescription());
        assertEquals(1, result.getSignatures().size(), name);
        // the window finds each signature's documents by name (MainWindowPanel.showDocument)
        ArrayListMultimap<String, SignatureAttachment> documents = SignCertificateUtils.groupDocumentsBySignature(result);
        // Fails if nothing was grouped or if a signature maps to null; the message lists the names
        // the signature declares, for comparison with what was found.
        assertTrue(!documents.isEmpty() && !documents.containsValue(null), name + ": " + result.getSignatures().get(0).getSignedDocumentNames());
        return result;
    }

    private static SignResultData assertSigned(SignResultData result, String extension) {
        // The message from the signing call explains a failed result.
        assertEquals(SignResult.OK, result.getResult(), result.getMessage());
        assertNotNull(result.getSignedData());
        // The extension is compared ignoring case, so ZIADOST.ASICE matches ".asice".
        assertTrue(result.getDocumentName().toLowerCase().endsWith(extension), result.getDocumentName());
        return result;
    }

    /** The ZEP envelope with its signed file changed after signing (the detached signature is left as it is). */
    private static byte[] alterContent(byte[] zep, byte[] text, byte[] altered) throws Exception {
        // Copies each entry by name only into a new ZIP. Entries other than .p7s are read as
        // ISO-8859-1, which maps every byte to one char and back unchanged, and the Base64 of the
        // original text is replaced there by the Base64 of the altered text. The swap only matches
        // if that Base64 sits unbroken in the entry. The 30-byte request text gives 40 Base64
        // characters, and the 29-byte altered text also gives 40.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zep));
                java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (java.util.zip.ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                byte[] bytes = in.readAllBytes();
                if (!entry.getName().toLowerCase().endsWith(".p7s")) { // the MIME message carries the text in Base64
                    bytes = new String(bytes, StandardCharsets.ISO_8859_1).replace(java.util.Base64.getEncoder().encodeToString(text),
                            java.util.Base64.getEncoder().encodeToString(altered)).getBytes(StandardCharsets.ISO_8859_1);
                }
                // New entries keep only the name; other metadata of the source entry is not
                // carried over.
                zip.putNextEntry(new java.util.zip.ZipEntry(entry.getName()));
                zip.write(bytes);
            }
        }
        return out.toByteArray();
    }

    @Test
    void signsPdfAndOtherFilesWithPkcs12Key() throws Exception {
        usePkcs12Token();
        QsignWebService service = QsignWebService.getInstance();

        // PAdES with a time stamp from the TSA
        TimeStampInfoDetails tsInfo = new TimeStampInfoDetails();
        // The local TSA's URL is the server the PAdES call gets its time stamp from.
        tsInfo.setServerName(tsa.getUrl());
        SignResultData pades = assertSigned(service.signPades("zmluva.pdf", pdf(), null, true, tsInfo, null, null,
                CommitmentEnum.NotSet, pin(), null, "Jozef Testovac", new Date()), ".pdf");
        AdvancedSignature padesSignature = dssSignature(pades.getDocumentName(), pades.getSignedData());
        assertEquals(SignatureForm.PAdES, padesSignature.getSignatureForm());
        verifiedByProgram(pades.getDocumentName(), pades.getSignedData());
        // Exactly one time stamp is expected, and its first certificate must be the local TSA's,
        // showing the stamp came from that server.
        assertEquals(1, padesSignature.getAllTimestamps().size(), "the signature is not time-stamped");
        assertEquals(tsa.getCertificate(), padesSignature.getAllTimestamps().get(0).getCertificates().get(0).getCertificate());

        // CAdES of another file, in the ZEP envelope (with a place that names only the city) and in an ASiC-E container
        byte[] text = "Ziadost o vydanie potvrdenia.\n".getBytes(StandardCharsets.UTF_8);
        // The Implicit container is the envelope whose bytes alterContent changes below; its place
        // has only the first of its four fields set.
        SignResultData cades = service.signDocument("ziadost.txt", text, null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.Implicit, false, null, null, new PlaceWebModel("Bratislava", null, null, null), CommitmentEnum.NotSet, pin(), null);
        assertEquals(SignResult.OK, cades.getResult(), cades.getMessage());
        // Before any change, both the signature value and the data digest must verify.
        SignatureStatusV4 valid = verifiedByProgram(cades.getDocumentName(), cades.getSignedData()).getSignatures().get(0);
        assertEquals(ThreeStateEnum.TRUE, valid.getBasicSignature().getSignatureValid());
        assertEquals(ThreeStateEnum.TRUE, valid.getBasicSignature().getDigestValid());
        // the signed text changed after signing: the signature value still verifies, the digest of the data does not
        SignatureStatusV4 altered = verifiedByProgram(cades.getDocumentName(),
                alterContent(cades.getSignedData(), text, "Ziadost o vydanie povolenia.\n".getBytes(StandardCharsets.UTF_8))).getSignatures().get(0);
        // The digest must now fail and the overall status must be INVALID.
        assertEquals(ThreeStateEnum.FALSE, altered.getBasicSignature().getDigestValid());
        assertEquals(SignatureValidationStatus.INVALID, altered.getSignatureStatus());

        SignResultData asice = assertSigned(service.signDocument("ziadost.txt", text, null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet, pin(), null), ".asice");
        // The same text in an ASiC-E container must be read by DSS as CAdES.
        assertEquals(SignatureForm.CAdES, dssSignature(asice.getDocumentName(), asice.getSignedData()).getSignatureForm());
        verifiedByProgram(asice.getDocumentName(), asice.getSignedData());
    }

    @Test
    void reportsWrongPinAndMissingDocument() throws Exception {
        usePkcs12Token();
        QsignWebService service = QsignWebService.getInstance();
        byte[] text = "obsah".getBytes(StandardCharsets.UTF_8);
        // "0000" differs from PIN, so the result must not be OK and must carry no signed bytes;
        // null and empty are both accepted.
        SignResultData wrongPin = service.signDocument("a.txt", text, null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet, new Password("0000".toCharArray()), null);
        assertNotEquals(SignResult.OK, wrongPin.getResult());
        assertTrue(wrongPin.getSignedData() == null || wrongPin.getSignedData().length == 0);

        // A null document must be rejected as invalid parameters.
        SignResultData noDocument = service.signDocument("a.txt", null, null, SignatureType.CMS_PLAIN_TEXT_UTF8,
                ContainerType.ASiCe, false, null, null, null, CommitmentEnum.NotSet, pin(), null);
        assertEquals(SignResult.ERROR_INVALID_PARAMETERS, noDocument.getResult());

        // the token still signs with the right PIN afterwards
        assertSigned(service.signDocument("a.txt", text, null, SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe, false,
                null, null, null, CommitmentEnum.NotSet, pin(), null), ".asice");
    }

    @Test
    void signsWithWindowsStoreKey() throws Exception {
        // the Windows certificate store is the stand-in provider over the PKCS#12 file
        System.setProperty(WindowsMyProvider.FILE_PROPERTY, pkcs12.toString());
        System.setProperty(WindowsMyProvider.PASSWORD_PROPERTY, PIN);
        Provider provider = new WindowsMyProvider();
        Security.addProvider(provider);
        try {
            // No file or PIN is passed here; the key comes through the provider registered above.
            ServiceStatus status = CryptoService.initWindowsToken(signerPath());
            assertTrue(status.isSuccess(), status.getMessage());
            SignResultData asice = assertSigned(QsignWebService.getInstance().signDocument("ziadost.txt",
                    "Ziadost".getBytes(StandardCharsets.UTF_8), null, SignatureType.CMS_PLAIN_TEXT_UTF8, ContainerType.ASiCe, false,
                    null, null, null, CommitmentEnum.NotSet, new Password(new char[0]), null), ".asice");
            dssSignature(asice.getDocumentName(), asice.getSignedData());
        } finally {
            // Unregistered in finally, so the provider does not stay in place for later tests even
            // when an assertion fails.
            Security.removeProvider(provider.getName());
        }
    }

    /**
     * Returns the first SoftHSM2 library found among four install paths, or null, which makes the
     * token test skip.
     */
    public static File softHsmLibrary() {
        for (String path : new String[] { "/usr/lib/softhsm/libsofthsm2.so", "/usr/lib/x86_64-linux-gnu/softhsm/libsofthsm2.so",
                "/usr/lib/aarch64-linux-gnu/softhsm/libsofthsm2.so", "/usr/local/lib/softhsm/libsofthsm2.so" }) {
            if (new File(path).isFile()) {
                return new File(path);
            }
        }
        return null;
    }

    public static void softHsmUtil(String... args) throws Exception {
        // Needs at least one argument, because args[0] is read below.
        List<String> command = ImmutableList.<String>builder().add("softhsm2-util").add(args).build();
        // stderr is merged into stdout so one read collects all output, and the read finishes
        // before the 60-second wait.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), "softhsm2-util did not finish");
        // A non-zero exit fails the test, except for --delete-token, which is run even when no
        // such token exists.
        if (!"--delete-token".equals(args[0])) {
            assertEquals(0, process.exitValue(), output);
        }
    }

    @Test
    void signsWithSoftHsmToken() throws Exception {
        File library = softHsmLibrary();
        assumeTrue(library != null, "SoftHSM2 is not installed");
        // Removes any token left from an aborted run before a new one is created.
        softHsmUtil("--delete-token", "--token", SOFTHSM_LABEL);
        // --free places the token in a free slot; --pin sets the user PIN, and the second value is
        // the security officer PIN.
        softHsmUtil("--init-token", "--free", "--label", SOFTHSM_LABEL, "--pin", PIN, "--so-pin", "87654321");
        try {
            // put the signer's key and certificates on the token through the JDK's PKCS#11 provider
            Provider p11 = Security.getProvider("SunPKCS11").configure("--name = qsigntest\nlibrary = " + library.getPath()
                    + "\nslotListIndex = 0\n");
            KeyStore token = KeyStore.getInstance("PKCS11", p11);
            // Logs in with the user PIN; the key entry then gets no separate password.
            token.load(null, PIN.toCharArray());
            token.setKeyEntry("signer", signerKeys.getPrivate(), null, new Certificate[] { signer, ca });

            // The program loads the same library itself with the same signer path.
            ServiceStatus status = CryptoService.initPkcs11Token(signerPath(), library.getPath());
            assertTrue(status.isSuccess(), status.getMessage());
            // No TimeStampInfoDetails is passed this time.
            SignResultData pades = assertSigned(QsignWebService.getInstance().signPades("zmluva.pdf", pdf(), null, false, null, null,
                    null, CommitmentEnum.NotSet, pin(), null, "Jozef Testovac", new Date()), ".pdf");
            assertEquals(SignatureForm.PAdES, dssSignature(pades.getDocumentName(), pades.getSignedData()).getSignatureForm());
            verifiedByProgram(pades.getDocumentName(), pades.getSignedData());
        } finally {
            // Switches back to the PKCS#12 token and then deletes the SoftHSM2 token, even when
            // the test fails.
            usePkcs12Token();
            softHsmUtil("--delete-token", "--token", SOFTHSM_LABEL);
        }
    }

    /**
     * Namespace shared by the XSD's target, the XSLT's z prefix and the signed XML; all three must
     * agree.
     */
    public static final String FORM_NS = "http://schemas.gov.sk/form/Ziadost/1.0";

    /** A form package as the settings' form import reads it: the form's XSD schema and its XSLT in one folder. */
    public static File formArchive() throws Exception {
        // The schema allows one Ziadost element containing a single string Meno.
        String xsd = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"" + FORM_NS
                + "\" elementFormDefault=\"qualified\"><xs:element name=\"Ziadost\"><xs:complexType><xs:sequence>"
                + "<xs:element name=\"Meno\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element></xs:schema>";
        // Produces plain text: a label followed by the value of Meno.
        String xslt = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" xmlns:z=\"" + FORM_NS
                + "\"><xsl:output method=\"text\"/><xsl:template match=\"/\">Ziadatel: <xsl:value-of select=\"z:Ziadost/z:Meno\"/>"
                + "</xsl:template></xsl:stylesheet>";
        File archive = Files.createTempFile("ziadost", ".zip").toFile();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new FileOutputStream(archive))) {
            // Both files sit in one Ziadost/ folder of a new temporary ZIP.
            zip.putNextEntry(new java.util.zip.ZipEntry("Ziadost/form.xsd"));
            zip.write(xsd.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("Ziadost/form.xslt"));
            zip.write(xslt.getBytes(StandardCharsets.UTF_8));
        }
        return archive;
    }

    @Test
    void signsFormXmlAsXades() throws Exception {
        usePkcs12Token();
        // The form package is imported before signXml is called.
        FormArchiveItem forms = new FormArchiveItem();
        forms.setDocument(new FileDocument(formArchive()));
        forms.save();

        byte[] form = ("<Ziadost xmlns=\"" + FORM_NS + "\"><Meno>Jozef Testovac</Meno></Ziadost>").getBytes(StandardCharsets.UTF_8);
        SignResultData xades = QsignWebService.getInstance().signXml("ziadost.xml", form, null, null, null, null, null,
                SignatureType.XADES_ETSI, false, null, null, CommitmentEnum.NotSet, null, pin(), null, null, new Date());
        assertEquals(SignResult.OK, xades.getResult(), xades.getMessage());
        assertEquals(SignatureForm.XAdES, dssSignature(xades.getDocumentName(), xades.getSignedData()).getSignatureForm());
        BasicSignatureInfoV4 basic = verifiedByProgram(xades.getDocumentName(), xades.getSignedData()).getSignatures().get(0).getBasicSignature();
        assertEquals(ThreeStateEnum.TRUE, basic.getSignatureValid());
        assertEquals(ThreeStateEnum.TRUE, basic.getDigestValid());
    }

    @Test
    void signsFormXmlAsZep() throws Exception {
        usePkcs12Token();
        FormArchiveItem forms = new FormArchiveItem();
        forms.setDocument(new FileDocument(formArchive()));
        forms.save();

        byte[] form = ("<Ziadost xmlns=\"" + FORM_NS + "\"><Meno>Jozef Testovac</Meno></Ziadost>").getBytes(StandardCharsets.UTF_8);
        // XADES_SK with default XadesSkSignatureParameters gives a .zepx file.
        SignResultData zep = assertSigned(QsignWebService.getInstance().signXml("ziadost.xml", form, null, null, null, null, null,
                SignatureType.XADES_SK, false, null, null, CommitmentEnum.NotSet, new XadesSkSignatureParameters(), pin(), null, null,
                new Date()), ".zepx");
        BasicSignatureInfoV4 basic = verifiedByProgram(zep.getDocumentName(), zep.getSignedData()).getSignatures().get(0).getBasicSignature();
        assertEquals(ThreeStateEnum.TRUE, basic.getSignatureValid());
        assertEquals(ThreeStateEnum.TRUE, basic.getDigestValid());

        // a further signature of the signed form ("Pridat podpis"): the verifier checks each of the two
        SignResultData cosigned = assertSigned(QsignWebService.getInstance().signXml(zep.getDocumentName(), zep.getSignedData(), null, null,
                null, null, null, SignatureType.XADES_SK, false, null, null, CommitmentEnum.NotSet, new XadesSkSignatureParameters(), pin(),
                null, null, new Date()), ".zepx");
        // The .zepx file is signed again under its own name, then verified directly, because
        // verifiedByProgram requires exactly one signature.
        VerifyServiceResultV4 both = QsignWebService.getInstance().verify(new SignatureAttachment(cosigned.getDocumentName(),
                cosigned.getSignedData()), null, "SK_GOV", ImmutableList.copyOf(VerifyDetailEnum.ALL()));
        assertEquals(VerifyResult.OK, both.getResult(), both.getDescription());
        // Both signatures must be found, and each must have a valid signature value.
        assertEquals(2, both.getSignatures().size());
        for (SignatureStatusV4 signature : both.getSignatures()) {
            assertEquals(ThreeStateEnum.TRUE, signature.getBasicSignature().getSignatureValid());
        }
    }
}
