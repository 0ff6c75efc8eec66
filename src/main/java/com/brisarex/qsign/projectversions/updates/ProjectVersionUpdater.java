/*
 * Applies project upgrades through one static VersionRegistry, which setStrategy must supply
 * before any other public call, since ensureStrategy throws while it is null. runUpdates compares
 * the version from the registry's findUpdate lookup with the registry's getCurrent value, treated
 * as the latest. If the stored version is older, it runs each registered update in the window
 * after the stored version and up to the latest, in the order the update map's key set iterates.
 * Only after all of them succeed does it record the latest through setCurrent.
 */
package com.brisarex.qsign.projectversions.updates;

import versioning.Version;
import versioning.VersionRegistry;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProjectVersionUpdater {

    private static final XLogger logger = XLoggerFactory.getXLogger(ProjectVersionUpdater.class);

    /**
     * Shared by every static method and null until setStrategy runs; each public method checks it
     * before use, directly or through isUpdateAvailable.
     */
    private static VersionRegistry strategy = null;

    public static void setStrategy(VersionRegistry newStrategy) {
        strategy = newStrategy;
    }

    /**
     * Fails at once with a clear RuntimeException instead of a NullPointerException deeper inside
     * a registry call.
     */
    private static void ensureStrategy() {
        if (strategy == null) {
            throw new RuntimeException("Nie je inicializovana strategia na pracu s verzionovanim projektu!");
        }
    }

    public static void runUpdates() {
        logger.entry();
        ensureStrategy();
        if (isUpdateAvailable()) {
            logger.info("Found new updates");
            List<Version> newUpdateVersions = findNewVersions();
            for (Version version : newUpdateVersions) {
                logger.info("Updating to version {}", version.toString());
                // An exception from execute ends the loop, so later versions are skipped and the
                // latest version is not recorded below.
                strategy.getUpdates().get(version).execute();
                logger.info("Successfully updated to version {}", version.toString());
            }
            // Reached only after every selected update succeeded.
            setCurrentVersion(strategy.getCurrent());
        } else {
            logger.info("No update exists");
        }
        logger.exit();
    }

    public static boolean isUpdateAvailable() {
        ensureStrategy();
        Version currentVersion = getCurrentVersion();
        Version latestVersion = strategy.getCurrent();
        // True only when the stored version sorts strictly before the latest; equal versions mean
        // nothing to do.
        return currentVersion.compareTo(latestVersion) < 0;
    }

    private static List<Version> findNewVersions() {
        final Version currentVersion = getCurrentVersion();
        return FluentIterable.from(strategy.getUpdates().keySet()).filter(new Predicate<Version>() {
            @Override
            public boolean apply(Version o) {
                // Keeps the range (current, latest]; e.g. with current 1.2 and latest 1.4, 1.2 is
                // dropped while 1.3 and 1.4 are kept.
                return (o.compareTo(currentVersion) > 0 && o.compareTo(strategy.getCurrent()) <= 0);
            }
        }).toList();
    }

    public static boolean hasPendingUpdates() {
        // The && means findNewVersions runs only after isUpdateAvailable has passed the strategy
        // check and found an older stored version.
        return isUpdateAvailable() && findNewVersions().size() > 0;
    }

    public static Version getCurrentVersion() {
        ensureStrategy();
        // The stored version comes from the findUpdate lookup at Version.initial, not from
        // getCurrent, which this class treats as the latest.
        return strategy.findUpdate(Version.initial);
    }

    public static Version getLatestVersion() {
        ensureStrategy();
        return strategy.getCurrent();
    }

    public static void setCurrentVersion(Version version) {
        ensureStrategy();
        strategy.setCurrent(version);
    }

}
