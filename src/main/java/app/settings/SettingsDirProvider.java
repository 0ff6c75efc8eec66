/*
 * Contract for strategies that each return the path of the directory holding the application's
 * settings.
 */
package app.settings;

public interface SettingsDirProvider {
	public String getSettingsDir();
}
