/*
 * Version-update step that refreshes signature policy files through UpdateUtils, then refreshes
 * the sign-device list in user preferences. The device list is replaced as a whole by the list
 * from the preferences that UpdateUtils.loadUserPreferences returns.
 */
package trustedlist;

import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.projectversions.updates.VersionUpdate;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class SignaturePolicyRefresher implements VersionUpdate {

    private static final XLogger logger = XLoggerFactory.getXLogger(SignaturePolicyRefresher.class);

    @Override
    public void execute() {
        logger.entry();
        loadSignaturePolicies();
        refreshSignDevices();
        logger.exit();
    }

    private void loadSignaturePolicies() {
        // The same policy file name is removed first and then placed again at position 0, with its
        // "-old" variant at position 1.
        UpdateUtils.removePolicy("20210330000000zsignaturepolicy.der");
        UpdateUtils.replacePolicy("20210330000000zsignaturepolicy.der", 0);
        UpdateUtils.replacePolicy("20210330000000zsignaturepolicy-old.der", 1);
    }

    private void refreshSignDevices() {
        final UserPreferences setup = UpdateUtils.loadUserPreferences();
        // The loaded preferences are read before the clear. Clearing and then calling addAll drops
        // every current device, including any edited drivers, in favour of the loaded list.
        SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices().clear();
        SettingsProvider.getUserPreferences().getCommonSettings().getSignDevices().addAll(setup.getCommonSettings().getSignDevices());
        SettingsProvider.disposeUserPreferences();
    }
}
