/*
 * Base for settings forms. The constructor fetches the user preferences and service settings into
 * fields for subclasses to edit. save hands both back through SettingsProvider's dispose calls, so
 * subclasses write their fields before calling it.
 */
package app.settings.forms;

import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.qsign.app.settings.generated.UserPreferences;
import com.brisarex.qsign.app.utils.SettingsProvider;

public abstract class BaseSettingsModel extends BaseModel {
	
	protected UserPreferences preferences;
	protected QSignServiceSettings serviceSettings;
	
	public BaseSettingsModel() {
		preferences = SettingsProvider.getUserPreferences();
		serviceSettings = SettingsProvider.getServiceSettings();
	}
	
	public void save() {
		SettingsProvider.disposeUserPreferences();
		SettingsProvider.disposeServiceSettings();
	}

}
