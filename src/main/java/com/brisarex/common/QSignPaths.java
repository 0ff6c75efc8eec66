package com.brisarex.common;

import java.nio.file.Paths;

/**
 * The program's folders and files. Everything lives in the user's folder ~/.qsign.
 */
public final class QSignPaths {

    public static final String userHomeFolder = System.getProperty("user.home");

    /** Root of the program's own data. */
    static final String applicationFolder = path(userHomeFolder, ".qsign");

    /**
     * Static fields are set in the order they are written. A folder declared above
     * applicationFolder, or a settings file above configFolder, would be built from null and fail.
     */
    public static final String configFolder = path(applicationFolder, "settings");
    public static final String databaseFolder = path(applicationFolder, "database");
    public static final String temporaryFolder = path(applicationFolder, "temp");
    static final String tslFolder = path(applicationFolder, "tsl");
    static final String logFolder = path(applicationFolder, "logs");
    static final String icePdfFolder = path(applicationFolder, "icepdf");
    static final String licenseFolder = path(applicationFolder, "license");

    /** JDBC path of the local database (file prefix without extension); absolute, as H2 2.x requires. */
    public static final String databasePath = Paths.get(databaseFolder, "qsign").toAbsolutePath().toString();

    public static final String userPreferencesPath = configFile("UserPreferencesSettings.xml");
    public static final String serviceSettingsPath = configFile("QSignServiceSettings.xml");
    public static final String trustedRecordsPath = configFile("TrustedRecordsSettings.xml");
    public static final String databaseSettingsPath = configFile("QSignServiceDB.properties");

    // outside the settings folder: that one is removed when the program is initialized again
    public static final String licenseKeyPath = path(licenseFolder, "qsign.lic");
    public static final String registrationFormPath = path(licenseFolder, "registration.dat");

    static final String startupLockPath = path(applicationFolder, "startup.lock");

    private QSignPaths() {
    }

    /**
     * Used while this class is being initialized, so configFolder must be declared before the
     * first call.
     */
    public static String configFile(String fileName) {
        return path(configFolder, fileName);
    }

    public static String getTslFolder() {
        return tslFolder;
    }

    public static String resolveTslFile(String fileName) {
        return path(tslFolder, fileName);
    }

    /**
     * Joins with the platform's separator, e.g. "/home/user" and ".qsign" give
     * "/home/user/.qsign".
     */
    private static String path(String first, String... more) {
        return Paths.get(first, more).toString();
    }
}
