/*
 * Version-update step that adds four Windows PKCS#11 driver entries to the first sign device in
 * user preferences whose lowercased name contains "eid sk". The entries cover two install folders,
 * each in an x86 and an x64 form, and all use BlankBlankPinStrategy. When no device matches, the
 * preferences are neither edited nor disposed.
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

public class EidDriverSetup implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(EidDriverSetup.class);

    @Override
    public void execute() {
        logger.entry();
        addEidDrivers();
        logger.exit();
    }

    private static void addEidDrivers() {
        // firstMatch returns the first matching device in list order, or an absent Optional.
        // Lowercasing the device name makes the match ignore case.
        final Optional<SignDeviceXsdModel> signDeviceOptional = FluentIterable.from(
                SettingsProvider.getUserPreferences()
                        .getCommonSettings().getSignDevices()).firstMatch(input ->
                input.getName().toLowerCase().contains("eid sk"));
        if (signDeviceOptional.isPresent()) {
            // Inserting at index 1 needs at least one existing driver, or List.add throws
            // IndexOutOfBoundsException. The four entries are added without checking for existing
            // ones, so running the step twice adds them twice. Trace from [D0, D1], with W, X, Y,
            // Z as the new entries in call order: add(1,W) gives [D0, W, D1]; add(0,X) gives [X,
            // D0, W, D1]; add(2,Y) gives [X, D0, Y, W, D1]; add(3,Z) gives [X, D0, Y, Z, W, D1].
            signDeviceOptional.get().getDrivers().add(1, new SignDeviceXsdDriver("{Env:PROGRAMFILES}\\EAC MW klient\\pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
            signDeviceOptional.get().getDrivers().add(0, new SignDeviceXsdDriver("{Env:PROGRAMFILES(X86)}\\EAC MW klient\\pkcs11_x86.dll", "windows", "x86", "BlankBlankPinStrategy"));
            signDeviceOptional.get().getDrivers().add(2, new SignDeviceXsdDriver("{Env:PROGRAMFILES(X86)}\\EAC MW klient\\pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));
            signDeviceOptional.get().getDrivers().add(3, new SignDeviceXsdDriver("{Env:PROGRAMFILES}\\EAC MW klient\\pkcs11_x64.dll", "windows", "x64", "BlankBlankPinStrategy"));
            // The dispose call sits inside the if, so it only runs when a device was found and
            // edited.
            SettingsProvider.disposeUserPreferences();
        }
    }
}
