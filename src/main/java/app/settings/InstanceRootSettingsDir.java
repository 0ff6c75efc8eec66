/*
 * Resolves the settings directory as the config subfolder under the path held in the instance-root
 * system property.
 */
package app.settings;

import java.nio.file.Paths;

public class InstanceRootSettingsDir implements SettingsDirProvider {
	public static String instanceRootProperty = "com.sun.aas.instanceRoot";

	@Override
	public String getSettingsDir() {
		return Paths.get(System.getProperty(instanceRootProperty), "config").toString();
	}
}
