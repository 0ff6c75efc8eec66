/*
 * Makes three edits. It clears the on-card certificate flag on every time-stamp entry and appends
 * a macOS driver to the "starcos v3.x" device. It resets matching XSLT rows to HTML through
 * UpdateUtils, and puts a macOS driver first on the "eid sk" device.
 */
package trustedlist;

import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.settings.generated.TimeStampXsdModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.collect.FluentIterable;

import java.util.Optional;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class StarcosDriverUpdate implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(StarcosDriverUpdate.class);

    @Override
    public void execute() {
        logger.entry();
        configureStarcosDriver();
        UpdateUtils.resetHtmlTransforms();
        addEidDriver();
        logger.exit();
    }

    private static void configureStarcosDriver() {
        for (TimeStampXsdModel timeStamp : SettingsProvider.getUserPreferences().getCommonSettings().getTimeStamps()) {
            timeStamp.setCertificateOnCard(false);
        }
        // Exact lowercased match: it finds "StarCos V3.x" as RenameSignDevicesUpdate names it, but
        // not "Starcos 3.0". The time-stamp change and the dispose below happen even with no
        // match.
        final Optional<SignDeviceXsdModel> starcosV30 = SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices().stream().filter(m -> m.getName().toLowerCase().equals("starcos v3.x")).findFirst();
        if (starcosV30.isPresent()) {
            // Appended after the existing drivers with its architecture left unset, unlike the
            // entries built with the four-argument constructor.
            final SignDeviceXsdDriver driver = new SignDeviceXsdDriver();
            driver.setPath("/usr/local/lib/pkcs11/libICASecureStorePkcs11.dylib");
            driver.setOs("mac");
            driver.setPinStrategy("PlainPinStrategy");
            starcosV30.get().getDrivers().add(driver);
        }
        SettingsProvider.disposeUserPreferences();
    }

    private static void addEidDriver() {
        final com.google.common.base.Optional<SignDeviceXsdModel> eidModel = FluentIterable.from(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices()).firstMatch(model -> model.getName().toLowerCase().contains("eid sk"));
        if (eidModel.isPresent()) {
            // Index 0 puts this entry ahead of the Windows entries, with an empty architecture
            // string. Preferences are disposed only if the device exists.
            eidModel.get().getDrivers().add(0, new SignDeviceXsdDriver("/Applications/Aplikacia_pre_eID.app/Contents/pkcs11/libPkcs11.dylib", "mac", "", "BlankBlankPinStrategy"));

            SettingsProvider.disposeUserPreferences();
        }
    }
}
