/*
 * Loads the database connection properties, first creating the file from a bundled default
 * resource if it is missing, and swaps the %DB_URL% placeholder for a real database path before
 * parsing. load() asks the base class whether the file exists; on FileNotFoundException it writes
 * defaults through createDefaultSettings, then reads the file back, runs replaceDbUrl and stores
 * the parsed Properties in the inherited settings field. loadDefaultBytes chooses the resource
 * from test mode, code version and application server type. serialize writes the current settings
 * back in properties format.
 */
package dbsettings;

import app.settings.InstanceRootSettingsDir;
import app.settings.SettingsDirProvider;
import app.settings.SystemPropertySettingsDir;
import app.settings.WebSphereSettingsDir;

import platform.PlatformFactory;

import com.brisarex.common.GlobalSettings;
import com.brisarex.common.QSignPaths;
import com.brisarex.common.settings.ConfigSettings;
import com.brisarex.qsign.qsigncommons.osutils.OsUtil;
import com.brisarex.qsign.qsigncommons.resource.QResources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Paths;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Represents database settings.
 */
public class DbSettings extends ConfigSettings<Properties> {

    private static XLogger log = XLoggerFactory.getXLogger(DbSettings.class);
    /**
     * Marker in the properties text that replaceDbUrl swaps for the resolved path; text without it
     * passes through unchanged.
     */
    private final String dbUrlPlaceholder = "%DB_URL%";

    public DbSettings() {
    }

    @Override
    public String getFileName() {
        return "QSignServiceDB.properties";
    }

    /**
     * Every failure, including one thrown while writing defaults, reaches the caller wrapped in a
     * RuntimeException.
     */
    public Properties load() {
        try {
            try {
                super.checkFileExists();
            } catch (FileNotFoundException ex) {
                log.catching(XLogger.Level.WARN, ex);
                // The read below then picks up the freshly written default file.
                createDefaultSettings();
            }
            // The placeholder is also replaced at read time, so server defaults written with
            // %DB_URL% still intact get a path on each load without the file being rewritten.
            byte[] resultContent = replaceDbUrl(FileUtils.readFileToByteArray(new File(getFilePath())));

            Properties props = new Properties();
            props.load(new StringReader(new String(resultContent)));
            // Kept in the inherited field so that getSettings and serialize work on the loaded
            // values.
            this.settings = props;
            return settings;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Properties.store escapes backslashes again, so Windows paths written here read back the
        // same way.
        getSettings().store(baos, "Konfigurácia pripojenia k databáze");
        return baos.toByteArray();
    }

    public void createDefaultSettings() {
        try {
            log.info("Creating default settings: " + getFileName());
            byte[] resultContent = loadDefaultBytes();

            FileUtils.writeByteArrayToFile(new File(getFilePath()), resultContent);

        } catch (IOException e) {
            log.error("Could not create and save default settings. " + getFileName());
            log.catching(XLogger.Level.ERROR, e);
            throw new RuntimeException(e);
        }
    }

    private byte[] loadDefaultBytes() throws IOException {
        // Test mode comes before the code version, so tests always get the local resource with its
        // path already filled in.
        if (GlobalSettings.isTestMode()) {
            return replaceDbUrl(QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("settings/Local_QSignServiceDB.properties")));
        }

        switch (GlobalSettings.codeVersion) {
            case SERVER:
                // The application server's settings-directory strategy picks the default file;
                // these server defaults are returned without placeholder replacement.
                SettingsDirProvider ascfg = PlatformFactory.createApplicationServer();
                if (ascfg instanceof InstanceRootSettingsDir) {
                    return QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("settings/DefaultGlassfish_QSignServiceDB.properties"));
                } else if (ascfg instanceof SystemPropertySettingsDir) {
                    return QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("settings/DefaultWildfly_QSignServiceDB.properties"));
                } else if (ascfg instanceof WebSphereSettingsDir) {
                    return QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("settings/DefaultWebsphere_QSignServiceDB.properties"));
                } else {
                    // Any other provider type has no default file and fails here.
                    throw new UnsupportedOperationException("Not supported operation for app server: " + ascfg.toString());
                }
            case CLIENT:
                return replaceDbUrl(QResources.resourceAsBytes(getClass().getClassLoader().getResourceAsStream("settings/Local_QSignServiceDB.properties")));
            default:
                throw new UnsupportedOperationException("Code version: " + GlobalSettings.codeVersion + " is not supported");
        }
    }

    private byte[] replaceDbUrl(byte[] resultContent) {
        String dbSettings = new String(resultContent);
        if (dbSettings.contains(dbUrlPlaceholder)) {
            String dbUrl;
            if (GlobalSettings.isTestMode()) {
                // Resolves the "database" resource directory on the context class loader, turns
                // URL slashes into the platform separator and appends "qsign"; on Linux
                // "/x/classes/database" gives "/x/classes/database/qsign".
                dbUrl = Thread.currentThread().getContextClassLoader().getResource(Paths.get("database").toString())
                        .getFile().replace("/", System.getProperty("file.separator")) + System.getProperty("file.separator") + "qsign";
            } else {
                dbUrl = QSignPaths.databasePath;
            }

            // Backslash is an escape character in properties text, so each one is doubled:
            // C:\db\qsign becomes C:\\db\\qsign, which Properties.load reads back as C:\db\qsign;
            // a path that already holds a double backslash is taken as escaped.
            if (OsUtil.isWindows() && !dbUrl.contains("\\\\")) {
                dbUrl = dbUrl.replace("\\", "\\\\");
            }
            dbSettings = dbSettings.replace(dbUrlPlaceholder, dbUrl);
        }
        // Converts back with the platform default charset, the same one the constructor above used
        // to decode.
        return dbSettings.getBytes();
    }
}
