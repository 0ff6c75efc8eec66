/*
 * Exercises the program's background jobs end to end on services started once for the class. An
 * in-process HTTP server on the loopback interface answers the addresses the jobs reach. Before
 * triggering a job, a test registers response bodies by URL path in a concurrent map, and the
 * server returns them or 404. The services and stores stay shared between tests, so each test
 * makes its names and paths unique with System.nanoTime and restores changed settings in finally
 * blocks.
 */
package app.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.database.CertificateStore;
import app.database.CertificateStoreTest;
import app.settings2.QSignSettingsStore;
import com.brisarex.common.QSignPaths;
import com.brisarex.crypto.trustedList.TrustedListCache;
import com.brisarex.crypto.trustedList.TrustedListManager;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.DataDigest;
import com.brisarex.msgfw.qsignentity.trustedList.CheckOneTrustedListResult;
import com.brisarex.msgfw.qsignentity.trustedList.EidasTrustedListProcessor;
import com.brisarex.qsign.app.Startup;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.ApplicationContext;
import com.brisarex.qsign.app.utils.FormConverter;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.ProjectVersionUpdater;
import com.google.common.base.Optional;
import com.sun.net.httpserver.HttpServer;
import crypto.service.CryptoService;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import jallevik.PolicyUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.time.Instant;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import text.TextDetector;
import versioning.Version;

/**
 * The program's background jobs (BG-4, BG-6, BG-7, BG-12, BG-13) through the classes that start them; the addresses they
 * reach are served by a stand-in on a loopback port.
 */
class BackgroundJobsTest {

    /**
     * Keyed by request path only, so query strings are ignored; a path not put here gets 404.
     */
    private static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        MainWindowJobsTest.startServices(); // a throw-away user.home, the settings files, the services
        // Port 0 lets the system pick a free port, and a backlog of 0 selects the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // A length of -1 tells the server that no body follows, as the 404 needs; for a 200
            // the exact length is announced before writing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        // The port is read back after binding, because the system chose it.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @Test
    void migrationRunsTheStepsAfterTheRecordedVersion() throws Exception {
        // BG-4: settings of 5.3.21 run the steps of 5.3.22 (trusted certificates) and 5.3.23 (sign devices), then record 5.3.23
        UserPreferences preferences = SettingsProvider.getUserPreferences();
        // Stored in the encoded form the preferences use, so the runner sees 5.3.21 as the last
        // applied version.
        preferences.setActualVersion(Version.parse("5.3.21").toEncodedString());
        preferences.getCommonSettings().getSignDevices().clear();
        SettingsProvider.disposeUserPreferences();
        QSignSettingsStore settings = new QSignSettingsStore();
        // Emptying the OJEU certificate list, like clearing the sign devices above, gives the
        // steps something to restore; the assertions below check that both come back.
        settings.loadSettings().getTrustedListRunEntitySettings().getEuTrustedCertificateOjeu().clear();
        settings.save();

        ProjectVersionUpdater.runUpdates(); // as Startup.startServices runs it when the settings exist
        assertEquals(Version.parse("5.3.23"), Version.decode(SettingsProvider.getUserPreferences().getActualVersion()));
        assertFalse(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices().isEmpty());
        // The trusted-certificate step must have refilled the list with eight entries.
        assertEquals(8, new QSignSettingsStore().loadSettings().getTrustedListRunEntitySettings().getEuTrustedCertificateOjeu().size());
        // With 5.3.23 recorded, no update step is left pending.
        assertFalse(ProjectVersionUpdater.isUpdateAvailable());
    }

    /** Restarts the services with the CRL refresh period of the settings file set to the given seconds. */
    private static void restartWithCrlRefresh(int seconds) throws Exception {
        Path file = Paths.get(QSignPaths.serviceSettingsPath);
        String xml = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // One regex pass replaces every refresh period in the file, whatever value each held.
        Files.write(file, xml.replaceAll("<refreshTimeSec>\\d+</refreshTimeSec>", "<refreshTimeSec>" + seconds + "</refreshTimeSec>")
                .getBytes(StandardCharsets.UTF_8));
        // The shutdown and the following status query bring the services back with the edited
        // file. The preemptive timeout runs this on another thread and fails the test after 60
        // seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            CryptoService.shutdownService();
            assertTrue(CryptoService.getStatus().isSuccess());
        });
    }

    @Test
    void crlIsFetchedFromItsDistributionPoint() throws Exception {
        // BG-6: at the start of the services the CRL of a stored certificate is fetched from its distribution point and stored
        KeyPairGenerator ec = KeyPairGenerator.getInstance("EC");
        KeyPair caKeys = ec.generateKeyPair();
        // nanoTime makes the CA name and the CRL path unique, so a CRL stored by an earlier run
        // cannot satisfy the wait below.
        X500Name caName = new X500Name("CN=CRL Point CA " + System.nanoTime() + ",C=SK");
        String path = "/crl/" + System.nanoTime() + ".crl";
        CertificateStore store = ApplicationContext.signerHolder.getSigner();
        // A self-signed CA certificate whose distribution point is the path just chosen on the
        // local server.
        store.addCertificate(CertificateStoreTest.certificate(caKeys, caName, caKeys, caName, true, base + path), true);
        X509v2CRLBuilder crl = new X509v2CRLBuilder(caName, new Date());
        crl.setNextUpdate(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(7)));
        // The CRL is signed with the CA's own key and stays valid for seven days, so it is current
        // when fetched.
        served.put(path, crl.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKeys.getPrivate())).getEncoded());
        try {
            // An hour-long period means the fetch comes from the restart itself, not from a
            // periodic refresh during the wait.
            restartWithCrlRefresh(3600);
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                // Polls every 200 ms until a stored CRL's issuer equals the CA name. A parse
                // failure ends the wait instead of being retried.
                while (store.listCrlIds().stream().noneMatch(id -> {
                    try {
                        return caName.equals(pki.CrlData.fromBytes(store.getCrl(id).getData()).getIssuer());
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                })) {
                    Thread.sleep(200);
                }
            });
        } finally {
            // Sets the refresh period back to 0 for the other tests, even when the wait failed.
            restartWithCrlRefresh(0);
        }
    }

    /** Liechtenstein's trusted list with no services, signed enveloped by the key when one is given. */
    private static byte[] trustedList(KeyPair key, X509Certificate certificate) throws Exception {
        // An issue time one hour back and a next update 30 days ahead (86400 * 30 = 2,592,000
        // seconds) keep the list current when checked.
        Instant now = Instant.now();
        String xml = "<tsl:TrustServiceStatusList xmlns:tsl='http://uri.etsi.org/02231/v2#' Id='TL'><tsl:SchemeInformation>"
                + "<tsl:TSLVersionIdentifier>5</tsl:TSLVersionIdentifier><tsl:TSLSequenceNumber>1</tsl:TSLSequenceNumber>"
                + "<tsl:TSLType>http://uri.etsi.org/TrstSvc/TrustedList/TSLType/EUgeneric</tsl:TSLType>"
                + "<tsl:StatusDeterminationApproach>http://uri.etsi.org/TrstSvc/TrustedList/StatusDetn/EUappropriate</tsl:StatusDeterminationApproach>"
                + "<tsl:SchemeTerritory>LI</tsl:SchemeTerritory><tsl:ListIssueDateTime>" + now.minusSeconds(3600) + "</tsl:ListIssueDateTime>"
                + "<tsl:NextUpdate><tsl:dateTime>" + now.plusSeconds(86400 * 30) + "</tsl:dateTime></tsl:NextUpdate>"
                + "<tsl:DistributionPoints><tsl:URI>" + base + "/tl/li.xml</tsl:URI></tsl:DistributionPoints>"
                + "</tsl:SchemeInformation></tsl:TrustServiceStatusList>";
        InMemoryDocument document = new InMemoryDocument(xml.getBytes(StandardCharsets.UTF_8), "li.xml");
        // A null key returns the unsigned XML, which the missing-signature case uses.
        if (key == null) {
            return document.getBytes();
        }
        PolicyUtils.initializeSecurity(); // the program's XML parser settings, which DSS needs with Xerces on the class path
        XAdESSignatureParameters parameters = new XAdESSignatureParameters();
        parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
        parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
        parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
        parameters.setSigningCertificate(new CertificateToken(certificate));
        XAdESService service = new XAdESService(new CommonCertificateVerifier());
        // Signing runs in two phases: DSS supplies the bytes to sign, the JCA signs them with the
        // RSA key, and DSS builds the enveloped XAdES-B document from that value.
        ToBeSigned toBeSigned = service.getDataToSign(document, parameters);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key.getPrivate());
        signature.update(toBeSigned.getBytes());
        return service.signDocument(document, parameters, new SignatureValue(SignatureAlgorithm.RSA_SHA256, signature.sign())).openStream()
                .readAllBytes();
    }

    /** Checks the list served at the path as the trusted-list thread does; returns the result of the list. */
    private static CheckOneTrustedListResult.CheckOneTrustedListStatus check(String path, byte[] list) throws Exception {
        served.put(path, list);
        // Retries startCheck every 200 ms while it throws IllegalStateException, then waits for
        // the processor to finish.
        return assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
            EidasTrustedListProcessor processor = null;
            while (processor == null) {
                try {
                    processor = TrustedListManager.getInstance().checker.startCheck(base + path, true);
                } catch (IllegalStateException inProgress) { // the periodic check of the configured list is running
                    Thread.sleep(200);
                }
            }
            processor.waitForMsgProcessNotification();
            List<CheckOneTrustedListResult> results = processor.getResult().getResults();
            // The last entry of the results is returned as the status of this list.
            return results.get(results.size() - 1).getStatus();
        });
    }

    @Test
    void trustedListIsAcceptedOnlySignedByTheConfiguredCertificate() throws Exception {
        // BG-7: a trusted list served on a loopback port: refused unsigned or signed by another certificate, kept signed by
        // the configured one
        KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA key, matching the SHA256withRSA signature made in trustedList.
        rsa.initialize(2048);
        KeyPair key = rsa.generateKeyPair();
        X500Name name = new X500Name("CN=Trusted List Signer " + System.nanoTime() + ",C=SK");
        X509Certificate signer = MainWindowJobsTest.certificate(key, name, key, name, false);
        TrustedListCache lists = TrustedListManager.getInstance().getTrustedLists();
        // Deleting any LI list stored by an earlier run makes the absence check below meaningful.
        new File(QSignPaths.resolveTslFile("LI.xtsl")).delete();

        assertEquals(CheckOneTrustedListResult.CheckOneTrustedListStatus.DOES_NOT_HAVE_SIGNATURE, check("/tl/unsigned.xml", trustedList(null, null)));
        // The list is signed with a certificate whose digest is not yet configured, so it is
        // refused.
        assertEquals(CheckOneTrustedListResult.CheckOneTrustedListStatus.IS_NOT_VALID, check("/tl/foreign.xml", trustedList(key, signer)));
        assertFalse(lists.listTrustedListNames().contains("LI"));

        List<DataDigest> configured = TrustedListManager.getInstance().settings.getEuTrustedCertificates();
        // The configured entry is the SHA-256 of the certificate's DER encoding. Once it is added,
        // the same key and certificate pass.
        DataDigest digest = new DataDigest("SHA256", MessageDigest.getInstance("SHA-256").digest(signer.getEncoded()));
        configured.add(digest);
        try {
            byte[] signed = trustedList(key, signer);
            assertEquals(CheckOneTrustedListResult.CheckOneTrustedListStatus.OK, check("/tl/signed.xml", signed));
            // kept for the verification of certificates: listed among the member states' lists
            assertTrue(lists.listTrustedListNames().contains("LI"));
            // The stored raw XML must match the served document byte for byte.
            assertArrayEquals(signed, lists.getTrustedList("LI").get().getRawXml());
        } finally {
            // The configured digests are shared with the running manager, so the entry is removed
            // whatever the outcome.
            configured.remove(digest);
        }
    }

    @Test
    void formOfADataContainerIsDownloadedFromItsNamespaceAndStored() throws Exception {
        // BG-12: the preview of an XML data container whose form is not stored yet downloads the form's package from
        // NAMESPACE/form.xslt and stores its schema and transformation
        String ns = base + "/form/Ziadost" + System.nanoTime() + "/1.0";
        // The package is registered under the path of NAMESPACE/form.xslt, the address that the
        // lookup fetches.
        served.put(new java.net.URL(ns + "/form.xslt").getPath(), SettingsJobsTest.formPackage(ns));
        // A bare form, not a container: parse wraps it and takes version 1.0 from the end of the
        // namespace.
        TextDetector container = TextDetector.parse(("<Ziadost xmlns='" + ns + "'>Jozef Testovac</Ziadost>").getBytes(StandardCharsets.UTF_8));
        // References to the schema and transformation rather than embedded copies, so the lookup
        // has to download them.
        container.setTrustedSchema(ns + "/form.xsd", "http://www.w3.org/2006/12/xml-c14n11", "http://www.w3.org/2001/04/xmlenc#sha256", new byte[32]);
        container.setTrustedTransformation(ns + "/form.xslt", "http://www.w3.org/2006/12/xml-c14n11", "http://www.w3.org/2001/04/xmlenc#sha256",
                new byte[32], "TXT");

        Optional<byte[]> xslt = FormConverter.findFormSchema(container.createDataContainer());
        assertTrue(xslt.isPresent(), "the form's transformation was not found");
        CertificateStore store = ApplicationContext.signerHolder.getSigner();
        // The transformation found must equal the one the store now holds under its URI.
        assertArrayEquals(xslt.get(), store.findXslts(ns + "/form.xslt").get(0).getValue());
        assertNotNull(store.getXsd(ns + "/form.xsd"));
    }

    @Test
    void exitRemovesTheTemporaryFolderAndStopsTheServices() throws Exception {
        // BG-13: the cleanup every exit path runs
        File temporary = new File(QSignPaths.temporaryFolder, "podpisany.pdf");
        temporary.getParentFile().mkdirs();
        // One byte makes the folder non-empty, so cleanup has to remove its contents too.
        Files.write(temporary.toPath(), new byte[] { 1 });
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(60), Startup::cleanup);
            assertFalse(new File(QSignPaths.temporaryFolder).exists());
            // Cleanup must also leave the services stopped.
            assertFalse(CryptoService.isServiceReady());
        } finally {
            assertTrue(CryptoService.getStatus().isSuccess()); // the next tests use the services
        }
    }
}
