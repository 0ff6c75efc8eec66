/*
 * Adds four Windows driver entries to the first sign device whose lowercased name contains "eid
 * sk". The user preferences are disposed only when such a device is found; with no match nothing
 * changes.
 */
package trustedlist;

import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class AddSignDeviceDriversUpdate implements VersionUpdate {
    private static final XLogger logger = XLoggerFactory.getXLogger(AddSignDeviceDriversUpdate.class);

    @Override
    public void execute() {
        logger.entry();
        addSignDeviceDrivers();
        logger.exit();
    }

    private static void addSignDeviceDrivers() {
        final Optional<SignDeviceXsdModel> eidModel = FluentIterable.from(SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices()).firstMatch(model -> model.getName().toLowerCase().contains("eid sk"));
        if (eidModel.isPresent()) {
            // Indexes 0 to 3 put the new drivers ahead of existing ones in this order: x86 and x64
            // under the plain registry key, then x86 and x64 under the Wow6432Node key. Existing
            // entries are not checked, so each run inserts four more.
            eidModel.get().getDrivers().add(0, new SignDeviceXsdDriver("{Registry:HKLM\\SOFTWARE\\MV SR\\EAC MW klient@location}pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
            eidModel.get().getDrivers().add(1, new SignDeviceXsdDriver("{Registry:HKLM\\SOFTWARE\\MV SR\\EAC MW klient@location}pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));
            eidModel.get().getDrivers().add(2, new SignDeviceXsdDriver("{Registry:HKLM\\SOFTWARE\\Wow6432Node\\MV SR\\EAC MW klient@location}pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
            eidModel.get().getDrivers().add(3, new SignDeviceXsdDriver("{Registry:HKLM\\SOFTWARE\\Wow6432Node\\MV SR\\EAC MW klient@location}pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));

            SettingsProvider.disposeUserPreferences();
        }
    }
}
