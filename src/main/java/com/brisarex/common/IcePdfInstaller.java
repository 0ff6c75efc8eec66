package com.brisarex.common;

import com.brisarex.qsign.app.utils.LicenseUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The commercial IcePDF viewer: its jars ship in the folder "icepdf-pro" of the installation and are copied into
 * the program's folder only for a paid licence; without one they are removed and the free viewer is used.
 */
public final class IcePdfInstaller {

    private static final XLogger log = XLoggerFactory.getXLogger(IcePdfInstaller.class);

    private static final String BUNDLED_FOLDER = "icepdf-pro";

    /** The start of the program holds this lock (one {@link com.brisarex.common.StartupLock}). */
    public static final class StartupLock extends com.brisarex.common.StartupLock {
        /**
         * The private constructor leaves creating instances to IcePdfInstaller.
         */
        private StartupLock() {
        }
    }

    private IcePdfInstaller() {
    }

    /** Whether the program was initialized: its settings files exist. */
    public static boolean areSettingsPresent() {
        // All four settings files must exist as files; a folder at one of these paths does not
        // count.
        for (String path : new String[]{QSignPaths.userPreferencesPath, QSignPaths.serviceSettingsPath,
                QSignPaths.trustedRecordsPath, QSignPaths.databaseSettingsPath}) {
            if (!new File(path).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isInstalled() {
        // Any .jar counts, including one that cannot be read.
        return installedJars().length > 0;
    }

    /** Whether the installed commercial viewer can be used: its jars are there and readable. */
    public static boolean isSupported() {
        File[] jars = installedJars();
        if (jars.length == 0) {
            return false;
        }
        for (File jar : jars) {
            // Opening each jar checks that it is a readable archive; it is closed at once.
            try (JarFile ignored = new JarFile(jar)) {
                // readable
            } catch (IOException e) {
                log.warn("Poškodený súbor IcePDF: " + jar, e);
                return false;
            }
        }
        return true;
    }

    /**
     * Installs the commercial viewer, only for a paid licence.
     *
     * @return whether the commercial viewer is installed and usable
     */
    public static boolean installCommercialVersion() {
        log.entry();
        // The licence is checked first, so nothing is copied without a paid licence.
        if (!LicenseUtils.hasPaidLicense()) {
            log.info("Komerčná verzia IcePDF sa inštaluje len s platenou licenciou.");
            return log.exit(false);
        }
        // This is the working directory unless ApplicationDirectory.initialize ran first.
        File[] bundled = jarsIn(new File(ApplicationDirectory.get(), BUNDLED_FOLDER));
        if (bundled.length == 0) {
            log.warn("Inštalácia neobsahuje komerčnú verziu IcePDF ({}).", BUNDLED_FOLDER);
            return log.exit(false);
        }
        File target = new File(QSignPaths.icePdfFolder);
        try {
            // The result of mkdirs is not checked; a missing folder shows up as a copy failure.
            target.mkdirs();
            for (File jar : bundled) {
                // Replacing lets a reinstall overwrite older jars. A failure midway leaves the
                // jars already copied in place.
                Files.copy(jar.toPath(), new File(target, jar.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            log.error("Komerčnú verziu IcePDF sa nepodarilo nainštalovať.", e);
            return log.exit(false);
        }
        // The result reflects everything in the target folder, including jars that were there
        // before.
        return log.exit(isSupported());
    }

    /** Removes the commercial viewer. */
    public static void deleteJars() {
        for (File jar : installedJars()) {
            // A failed delete is only logged; the remaining jars are still tried.
            if (!jar.delete()) {
                log.warn("Súbor {} sa nepodarilo zmazať.", jar);
            }
        }
    }

    private static File[] installedJars() {
        return jarsIn(new File(QSignPaths.icePdfFolder));
    }

    private static File[] jarsIn(File folder) {
        // The extension is compared without regard to case, so "Viewer.JAR" counts.
        File[] jars = folder.listFiles((dir, name) -> name.toLowerCase().endsWith(".jar"));
        // listFiles returns null for a missing folder or an I/O error; that counts as no jars.
        return jars != null ? jars : new File[0];
    }
}
