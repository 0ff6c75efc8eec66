package app.pin;

import com.brisarex.qsign.app.settings.generated.SignDeviceXsdDriver;
import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.DriverPaths;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.google.common.base.Strings;
import com.google.common.io.Files;

import java.io.File;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Picks the PIN strategy of a signing device by the file name of its PKCS#11 driver, as the sign devices of the
 * user preferences name it; a driver the preferences don't know, or name no strategy for, gets the PIN dialog.
 */
public final class PinStrategyFactory {

    private static final XLogger LOG = XLoggerFactory.getXLogger(PinStrategyFactory.class);

    private PinStrategyFactory() {
    }

    /**
     * @param driverName file name of the driver library, with or without its extension
     */
    public static PinStrategy forDevice(String driverName) {
        // "eidlib.dll" and "eidlib" both give "eidlib". A null name gives "", which matches only a
        // driver whose file name is empty.
        String name = Files.getNameWithoutExtension(Strings.nullToEmpty(driverName));
        for (SignDeviceXsdModel device : SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices()) {
            for (SignDeviceXsdDriver driver : device.getDrivers()) {
                // The configured path is expanded first. Only its file name is compared, without
                // extension and ignoring case.
                String driverFile = new File(DriverPaths.PathExpander.expandPath(Strings.nullToEmpty(driver.getPath()))).getName();
                // Drivers naming no strategy are skipped, so a later entry for the same file can
                // still decide. The first match wins.
                if (!Strings.isNullOrEmpty(driver.getPinStrategy())
                        && Files.getNameWithoutExtension(driverFile).equalsIgnoreCase(name)) {
                    return byName(driver.getPinStrategy());
                }
            }
        }
        return new PlainPinStrategy();
    }

    /**
     * The name must be the simple name of a class in this package; spaces around it are trimmed. A
     * null name throws NullPointerException.
     */
    static PinStrategy byName(String strategyName) {
        try {
            // For example, "BlankBlankPinStrategy" loads app.pin.BlankBlankPinStrategy.
            Class<?> type = Class.forName(PinStrategyFactory.class.getPackage().getName() + "." + strategyName.trim());
            return (PinStrategy) type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            LOG.warn("Neznama strategia zadavania PINu {}, pouzije sa dialog pre PIN.", strategyName);
            return new PlainPinStrategy();
        }
    }
}
