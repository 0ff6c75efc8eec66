/*
 * Returns the settings directory straight from the JBoss config-dir system property, or null when
 * it is unset.
 */
package app.settings;

public class SystemPropertySettingsDir implements SettingsDirProvider {
	public static String jbossConfigDirProperty = "jboss.server.config.dir";

	@Override
	public String getSettingsDir() {
		return System.getProperty(jbossConfigDirProperty);
	}
}
