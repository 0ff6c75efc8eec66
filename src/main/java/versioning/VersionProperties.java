/*
 * Reads a properties stream once, when load is called, and answers string lookups from it;
 * getBuildNumber reads the buildNumber key.
 */
package versioning;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class VersionProperties {

    public static String versionFileName = "version.properties";
    public static String buildNumberKey = "buildNumber";

    private Properties props;

    private VersionProperties(InputStream is) {
        try {
            props = new Properties();
            // Properties.load reads the stream to its end but leaves it open, so the caller keeps
            // ownership of the stream.
            props.load(is);
        } catch (IOException e) {
            throw new RuntimeException("Could not read version file", e);
        }
    }

    public static VersionProperties load(InputStream is) {
        return new VersionProperties(is);
    }

    public String getBuildNumber() {
        return getProperty(buildNumberKey);
    }

    public String getProperty(String key) {
        // Returns null when the key is absent.
        return props.getProperty(key);
    }

}
