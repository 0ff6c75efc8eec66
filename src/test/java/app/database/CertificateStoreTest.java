/*
 * Exercises the local database store on an H2 file under a temporary user.home. A static block
 * moves user.home when it is not already a throw-away folder. Before any test, the class checks
 * that QSignPaths really points there, sets client mode and initialises the XML security library;
 * after all tests it sets server mode. freshDbSettings deletes the database settings file and
 * reloads it, optionally with the test-mode property set. Generated EC certificates and form URIs
 * carry a random per-run UUID, so rows left from earlier runs cannot match this run's lookups.
 */
package app.database;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.brisarex.common.GlobalSettings;
import com.brisarex.common.QSignPaths;
import com.brisarex.qsign.database.entity.Certificate;
import com.brisarex.qsign.database.entity.Xsd;
import com.brisarex.qsign.database.entity.Xslt;
import com.brisarex.qsign.database.enums.FormStatusEnum;
import com.sun.org.apache.xml.internal.security.Init;

import certificate.CertificateWrapper;
import dbsettings.DbSettings;

/**
 * The local database through the program's own store, on a throw-away H2 file under a temporary user.home.
 */
public class CertificateStoreTest {

    static {
        // QSignPaths reads user.home once; point it at a throw-away folder unless the build already did
        String home = System.getProperty("user.home");
        // A home that is already throw-away is kept; any other is replaced by a new temporary
        // folder.
        if (!isThrowAway(home)) {
            try {
                System.setProperty("user.home", Files.createTempDirectory("qsign-home").toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Both sides are made absolute, and Path.startsWith compares whole name elements, so /tmp/x
     * counts as under /tmp while /tmpx does not.
     */
    static boolean isThrowAway(String path) {
        Path p = Paths.get(path).toAbsolutePath();
        return p.startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath())
                || p.startsWith(Paths.get("target").toAbsolutePath());
    }

    @BeforeAll
    static void clientSettings() {
        // QSignPaths may have been initialised earlier in the same JVM with another home; this
        // check stops the tests before freshDbSettings deletes a settings file outside the
        // throw-away folder.
        assertTrue(isThrowAway(QSignPaths.userHomeFolder), "QSignPaths must not point at the real home: " + QSignPaths.userHomeFolder);
        GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.CLIENT;
        Init.init(); // as CryptoService does when the services start: XSD and XSLT hashes are of canonical XML
    }

    @AfterAll
    static void serverSettings() {
        // The global is left in server mode for whatever runs next in the JVM.
        GlobalSettings.codeVersion = GlobalSettings.CodeVersionEnum.SERVER;
    }

    private static Properties freshDbSettings(boolean testMode) {
        // The property is set only for the load and cleared in finally, even if loading throws, so
        // test mode cannot leak into other tests.
        System.setProperty("qsign.testMode", Boolean.toString(testMode));
        try {
            // Deleting makes load start without a stored file; the first test expects a file at
            // this path afterwards. A missing file is not an error here.
            new File(QSignPaths.databaseSettingsPath).delete();
            return new DbSettings().load();
        } finally {
            System.clearProperty("qsign.testMode");
        }
    }

    @Test
    void dbSettingsFillInTheDatabasePath() {
        String url = freshDbSettings(false).getProperty("javax.persistence.jdbc.url");
        // Example: with databasePath /h/db/qsign, the URL is
        // jdbc:h2:file:/h/db/qsign;NON_KEYWORDS=VALUE.
        assertEquals("jdbc:h2:file:" + QSignPaths.databasePath + ";NON_KEYWORDS=VALUE", url);
        assertTrue(new File(QSignPaths.databasePath).isAbsolute());
        assertTrue(new File(QSignPaths.databaseSettingsPath).isFile());

        // in test mode the database lies in the classpath folder "database"
        String testUrl = freshDbSettings(true).getProperty("javax.persistence.jdbc.url");
        String folder = Thread.currentThread().getContextClassLoader().getResource("database").getFile();
        // Backslashes in the URL are turned into slashes before comparing; with folder
        // /t/classes/database the expected URL is
        // jdbc:h2:file:/t/classes/database/qsign;NON_KEYWORDS=VALUE.
        assertEquals("jdbc:h2:file:" + folder + File.separator + "qsign;NON_KEYWORDS=VALUE", testUrl.replace('\\', '/'));
        // Removes the settings file that was written in test mode, so it is not left for later
        // tests.
        new File(QSignPaths.databaseSettingsPath).delete();
    }

    /**
     * Builds a certificate valid from a day before now to 365 days after, with subject and
     * authority key identifiers taken from the two public keys. It carries a single CRL
     * distribution point holding crlUrl. The serial is the current time in milliseconds.
     */
    public static CertificateWrapper certificate(KeyPair subject, X500Name subjectName, KeyPair issuer, X500Name issuerName,
            boolean ca, String crlUrl) throws Exception {
        JcaX509ExtensionUtils ext = new JcaX509ExtensionUtils();
        Date now = new Date();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(now.getTime()),
                new Date(now.getTime() - 86400000L), new Date(now.getTime() + 86400000L * 365), subjectName, subject.getPublic());
        builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(ca));
        builder.addExtension(Extension.subjectKeyIdentifier, false, ext.createSubjectKeyIdentifier(subject.getPublic()));
        builder.addExtension(Extension.authorityKeyIdentifier, false, ext.createAuthorityKeyIdentifier(issuer.getPublic()));
        builder.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
                new DistributionPoint(new DistributionPointName(new GeneralNames(
                        new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl))), null, null) }));
        // SHA256withECDSA requires the issuer's private key to be an EC key.
        return new CertificateWrapper(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(issuer.getPrivate())));
    }

    @Test
    void certificatesXsdsAndXsltsAreStoredAndFoundAgain() throws Exception {
        freshDbSettings(false);
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC");
        kpg.initialize(256);
        KeyPair caKeys = kpg.generateKeyPair();
        KeyPair userKeys = kpg.generateKeyPair();
        // The UUID goes into names, the CRL address and form URIs, keeping this run's rows apart
        // from any already in the database.
        String run = UUID.randomUUID().toString();
        X500Name caName = new X500Name("CN=Test CA " + run + ",O=QSign,C=SK");
        // A host under .invalid never resolves, so the address is only stored and never fetched.
        String crlUrl = "http://crl.test.invalid/" + run + ".crl";
        CertificateWrapper ca = certificate(caKeys, caName, caKeys, caName, true, crlUrl);
        CertificateWrapper user = certificate(userKeys, new X500Name("CN=User " + run + ",C=SK"), caKeys, caName, false, crlUrl);

        // try-with-resources closes the store even when an assertion fails midway.
        try (CertificateStore store = CertificateStore.create()) {
            // the database request processor's insert: stored once, then known by its hashes
            assertFalse(store.containsCertificate(ca));
            Certificate stored = store.addCertificate(ca, true);
            assertTrue(store.containsCertificate(ca));
            assertEquals(stored.getId(), store.findCertificate(ca).getId());
            // Adding the same certificate again returns the existing row's id, so no duplicate is
            // stored.
            assertEquals(stored.getId(), store.addCertificate(ca, false).getId());
            assertArrayEquals(ca.getEncoded(), store.getCertificateById(stored.getId()).getData());
            assertTrue(store.listCertificates().stream().anyMatch(c -> c.getId().equals(stored.getId())));

            // the certificate chooser: not cached yet, so it is imported
            assertNull(store.findCertificate(user));
            // A certificate not yet stored is imported by getCertificate; it is then found by the
            // same id, and deleting it makes the lookup return null again.
            Certificate imported = store.getCertificate(user);
            assertNotNull(imported);
            assertEquals(imported.getId(), store.findCertificate(user).getId());
            store.deleteCertificate(imported.getId());
            assertNull(store.findCertificate(user));

            // the CRL address of a certificate is kept for the CRL updates
            assertEquals(1, store.listWebCrlUpdates().stream().filter(w -> crlUrl.equals(w.getWebCrl())).count());
            // Truncated to whole seconds before adding one hour, so equality survives a column
            // that drops milliseconds: 1700000123456 becomes 1700000123000, plus 3600000.
            Date next = new Date(System.currentTimeMillis() / 1000 * 1000 + 3600000L);
            store.saveWebRalsaLia(crlUrl, next);
            // The value is read through the store's own entity manager and copied out before the
            // rollback; the assertion afterwards uses that copy.
            Date read = (Date) store.transaction.getEntityManager()
                    .createNativeQuery("SELECT nextUpdate FROM WebRalsaLia WHERE webCrl = ?").setParameter(1, crlUrl).getSingleResult();
            store.transaction.rollback();
            assertEquals(next.getTime(), read.getTime());

            // an XSD is saved under its URI; saving it again replaces its content
            String uri = "http://forms.test.invalid/" + run + "/form.xsd";
            byte[] xsd = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='a'/></xs:schema>"
                    .getBytes(StandardCharsets.UTF_8);
            byte[] xsd2 = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'><xs:element name='b'/></xs:schema>"
                    .getBytes(StandardCharsets.UTF_8);
            Xsd saved = store.addXsd(uri, xsd, "form.xsd", FormStatusEnum.Approved);
            assertArrayEquals(xsd, store.getXsd(uri).getValue());
            // Saving under the same URI keeps the row's id but replaces both the content and the
            // state.
            Xsd resaved = store.addXsd(uri, xsd2, "form.xsd", FormStatusEnum.Invalid);
            assertEquals(saved.getId(), resaved.getId());
            Xsd found = store.getXsd(uri);
            assertArrayEquals(xsd2, found.getValue());
            // The stored state is compared with the enum's value, not the enum itself.
            assertEquals(FormStatusEnum.Invalid.getValue(), found.getState());
            // An unknown URI gives null.
            assertNull(store.getXsd(uri + ".missing"));

            // XSLTs of one form are kept per transformation type and found together by the form's URI
            String xsltUri = "http://forms.test.invalid/" + run + "/form.xslt";
            byte[] html = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output method='html'/></xsl:stylesheet>"
                    .getBytes(StandardCharsets.UTF_8);
            byte[] text = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:output method='text'/></xsl:stylesheet>"
                    .getBytes(StandardCharsets.UTF_8);
            store.addXslt(xsltUri, html, "form.xslt", FormStatusEnum.Approved, "HTML");
            store.addXslt(xsltUri, text, "form.xslt", FormStatusEnum.Approved, "TXT");
            List<Xslt> xslts = store.findXslts(xsltUri);
            // Both transformation types are found under one URI; sorting makes the check
            // independent of the order the store returns.
            assertEquals(List.of("HTML", "TXT"), xslts.stream().map(Xslt::getTransformType).sorted().collect(Collectors.toList()));
            store.deleteXslt(xslts.get(0).getId());
            // Deleting one XSLT leaves the other under the same URI.
            assertEquals(1, store.findXslts(xsltUri).size());
        }
    }
}
