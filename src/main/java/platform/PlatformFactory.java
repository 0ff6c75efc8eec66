/*
 * Chooses runtime-specific helpers from system properties: a Platform by the java.vendor value,
 * and a settings directory provider by the first of three properties that is set.
 */
package platform;

import app.settings.InstanceRootSettingsDir;
import app.settings.SettingsDirProvider;
import app.settings.SystemPropertySettingsDir;
import app.settings.WebSphereSettingsDir;

public class PlatformFactory {

    public static Platform createPlatform() {

        // The comparison ignores case; any other vendor, or any other JVM, gets DefaultPlatform.
        if (System.getProperty("java.vendor").equalsIgnoreCase("IBM Corporation")) {
            return new IbmPlatform();
        } else {
            return new DefaultPlatform();
        }

    }
    
    /**
     * Checks the properties in a fixed order and returns on the first one that is set, so if
     * several are set the earliest check wins.
     */
    public static SettingsDirProvider createApplicationServer() {
        
        if (System.getProperty(InstanceRootSettingsDir.instanceRootProperty) != null) {
            return new InstanceRootSettingsDir();
        }
        
        if (System.getProperty(SystemPropertySettingsDir.jbossConfigDirProperty) != null) {
            return new SystemPropertySettingsDir();
        }
        
        if (System.getProperty(WebSphereSettingsDir.wasInstallRootProperty) != null) {
            return new WebSphereSettingsDir();
        }
        
        // Thrown when none of the three properties is set.
        throw new UnsupportedOperationException("Not supported application server.");
        
    }
}
