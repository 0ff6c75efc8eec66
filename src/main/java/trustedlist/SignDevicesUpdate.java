/*
 * Replaces the user's sign device list with the one from UpdateUtils.loadUserPreferences, then
 * redirects default certificate paths to the new devices' drivers.
 */
package trustedlist;

import java.util.List;

import com.brisarex.qsign.app.settings.generated.SignDeviceXsdModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Replaces sign devices list with the embedded one and redirects loaded
 * certificates to the new path.
 */
public class SignDevicesUpdate implements VersionUpdate {

	private static final XLogger log = XLoggerFactory.getXLogger(SignDevicesUpdate.class);

	public SignDevicesUpdate() {
	}

	@Override
	public void execute() {
		log.entry();
		copySignDevices();
		log.exit();
	}

	private static void copySignDevices() {
		final List<SignDeviceXsdModel> signDevices = SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices();
		// The list is cleared and refilled in place. The redirect must come after the refill
		// because it reads the first device of the new list, and it throws if that list is empty.
		signDevices.clear();

		signDevices.addAll(UpdateUtils.loadUserPreferences().getCommonSettings().getSignDevices());
		SettingsProvider.disposeUserPreferences();

		DefaultSettingsUpdate.redirectCertificatePaths();
	}

}
