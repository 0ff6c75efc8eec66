/*
 * Checks that the service settings XML survives a load, edit and save cycle through
 * QSignSettingsStore. With no file on disk, loading fails; once the bundled default is copied in,
 * it loads with known values; edits made on the loaded objects and saved through the same store
 * are read back by a fresh store. The static block repoints user.home so that QSignPaths, which
 * caches it, resolves under a temporary folder when this class is the first to load it. The
 * @BeforeAll guard then fails the class if the cached paths still lie elsewhere, so the delete and
 * overwrite steps below never reach a real configuration.
 */
package app.settings2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.brisarex.common.QSignPaths;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.TrustedListRunEntitySettings;

/**
 * The settings files as the first start copies them into the configuration folder (under a temporary user.home).
 */
class QSignSettingsStoreTest {

    static {
        // QSignPaths reads user.home once; point it at a throw-away folder unless the build already did
        if (!isThrowAway(System.getProperty("user.home"))) {
            // Only entered when user.home lies outside both the system temp folder and ./target,
            // so a throw-away home the build already set is kept as it is.
            try {
                System.setProperty("user.home", Files.createTempDirectory("qsign-home").toString());
            } catch (Exception e) {
                // Failing class initialization here stops every test in the class rather than
                // letting them run against the unchanged home.
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean isThrowAway(String path) {
        // The path is made absolute first, so a relative value is resolved against the working
        // directory before it is compared.
        Path p = Paths.get(path).toAbsolutePath();
        // Path.startsWith compares whole name elements, not characters: with tmpdir /tmp,
        // /tmp/qsign-home123 counts as throw-away but /tmpfoo does not.
        return p.startsWith(Paths.get(System.getProperty("java.io.tmpdir")).toAbsolutePath())
                || p.startsWith(Paths.get("target").toAbsolutePath());
    }

    @BeforeAll
    static void throwAwayHome() {
        // The check uses QSignPaths' own cached value rather than the property, because QSignPaths
        // may have read user.home before the static block changed it.
        assertTrue(isThrowAway(QSignPaths.userHomeFolder), "QSignPaths must not point at the real home: " + QSignPaths.userHomeFolder);
    }

    /** What AppStartup.createFolders does for each settings file on the first start. */
    private static void copyDefault(String path) throws Exception {
        // The parent folder is created first because the temporary home starts empty.
        Files.createDirectories(Paths.get(path).getParent());
        // The resource is looked up by the file's bare name under /settings/ on the test
        // classpath, and REPLACE_EXISTING lets repeated runs overwrite an earlier copy.
        Files.copy(QSignSettingsStoreTest.class.getResourceAsStream("/settings/" + new File(path).getName()), Paths.get(path),
                StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    void serviceSettingsAreLoadedAndSaved() throws Exception {
        assertTrue(QSignPaths.serviceSettingsPath.endsWith("QSignServiceSettings.xml"));
        // Deleting first makes the missing-file case deterministic; the boolean result is ignored
        // because on a first run there is nothing to delete.
        new File(QSignPaths.serviceSettingsPath).delete();
        // With the file missing, the store can still be constructed, and only loadSettings throws.
        assertThrows(FileNotFoundException.class, () -> new QSignSettingsStore().loadSettings());

        copyDefault(QSignPaths.serviceSettingsPath);
        QSignSettingsStore store = new QSignSettingsStore();
        assertEquals(QSignPaths.serviceSettingsPath, store.getFilePath());
        QSignServiceSettings settings = store.loadSettings();
        TrustedListRunEntitySettings tl = settings.getTrustedListRunEntitySettings();
        // The default file lists 8 OJEU certificates; the first one's digest is compared byte for
        // byte with the decoded Base64 value.
        assertEquals(8, tl.getEuTrustedCertificateOjeu().size());
        assertArrayEquals(Base64.getDecoder().decode("nBo7ZG6vEyOY7zGeQcjn7XJbZNV3JYCuEl1ZwPaEVjA="),
                tl.getEuTrustedCertificateOjeu().get(0).getDigest());
        assertTrue(settings.getCertificatePathRunEntitySettings().getFeatureOcspAllowed().getValue());
        assertEquals(1, settings.getDatabaseRunEntitySettings().getThreadCount().intValue());
        assertFalse(settings.getSignerRunEntitySettings().isExternalPassword());

        // Both edits are made on the live objects returned by loadSettings, so save must write
        // that same object graph, which the reload below shows.
        tl.setEuTslUrl("http://127.0.0.1:1/tl.xml");
        tl.getEuTrustedCertificateOjeu().remove(0);
        store.save();

        String xml = new String(Files.readAllBytes(Paths.get(QSignPaths.serviceSettingsPath)), StandardCharsets.UTF_8);
        // The written XML must keep the schema namespace, since a fresh store has to read it back.
        assertTrue(xml.contains("http://www.brisarex.com/downloads/QSignService/schemas/ServiceSettings"));
        QSignServiceSettings reloaded = new QSignSettingsStore().loadSettings();
        assertEquals("http://127.0.0.1:1/tl.xml", reloaded.getTrustedListRunEntitySettings().getEuTslUrl());
        // The default's 8 certificates minus the one removed gives 7.
        assertEquals(7, reloaded.getTrustedListRunEntitySettings().getEuTrustedCertificateOjeu().size());
        // The order setting was never touched, so it must come back with the value it had before
        // saving.
        assertEquals(tl.getEuTslOrderByVerify(), reloaded.getTrustedListRunEntitySettings().getEuTslOrderByVerify());
    }

}
