/*
 * Version-update step that writes two URL defaults into user preferences, then normalises the
 * signature-creation block of the service settings. Each half fetches its settings object from
 * SettingsProvider, edits it and disposes it before the next half begins.
 */
package trustedlist;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.SignatureCreationSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SettingsDefaults implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(SettingsDefaults.class);

    @Override
    public void execute() {
        logger.entry();
        setUrlDefaults();
        configureSignatureSettings();
        logger.exit();
    }

    private void setUrlDefaults() {
        final UserPreferences up = SettingsProvider.getUserPreferences();
        up.setUserManualUrl("http://www.manual-site.example/download/User_manual.pdf");
        up.setUpdateUrl("https://www.vendor.example/downloads/repo/stable/updates.xml");
        SettingsProvider.disposeUserPreferences();
    }

	private void configureSignatureSettings() {
		final QSignServiceSettings serviceSettings = SettingsProvider.getServiceSettings();
		// A missing block is created, and its useEN319Xxx flag starts as false.
		if (serviceSettings.getSignatureCreationSettings() == null) {
			serviceSettings.setSignatureCreationSettings(new SignatureCreationSettings());
			serviceSettings.getSignatureCreationSettings().setUseEN319Xxx(false);
		}
		
		// The PDF/A conformance level is set to "2" in every case, overwriting any earlier value.
		serviceSettings.getSignatureCreationSettings().setPdfaConformanceLevel("2");

		// isUseEN319Xxx returns a nullable Boolean. Only null is replaced by false, so an existing
		// true or false is kept.
		if (serviceSettings.getSignatureCreationSettings().isUseEN319Xxx() == null) {
			serviceSettings.getSignatureCreationSettings().setUseEN319Xxx(false);
		}

		
		SettingsProvider.disposeServiceSettings();
	}
}
