package com.brisarex.qsign.ui.untrusted.activation;

import com.google.common.base.Optional;

import java.io.File;

/**
 * Hands out the program's licence: the licence file at the path given by {@link #initLicensePath(String)} when it
 * verifies, otherwise no licence (the Free edition: no feature is valid).
 */
public final class LicenseCheckerFactory {

    private static final LicenseChecker NO_LICENSE = new LicenseChecker() {
        @Override
        public boolean isValid(String featureName) {
            return false;
        }

        @Override
        public String getProductKey() {
            return "";
        }

        @Override
        public String getOrganizationName() {
            return "";
        }
    };

    private static String licensePath;
    private static LicenseChecker instance;

    private LicenseCheckerFactory() {
    }

    public static synchronized void initLicensePath(String path) {
        licensePath = path;
        instance = null;
    }

    public static synchronized LicenseChecker getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /** Reads the licence file again (after an activation). */
    public static synchronized void refreshInstance() {
        instance = create();
    }

    private static LicenseChecker create() {
        if (licensePath == null) {
            return NO_LICENSE;
        }
        Optional<FileLicenseChecker> fromFile = FileLicenseChecker.read(new File(licensePath));
        return fromFile.isPresent() ? fromFile.get() : NO_LICENSE;
    }
}
