/*
 * Finds the settings directory by trying three sources in order. The first is a key in a
 * properties resource on the context class loader. The second is the same key expanded as a server
 * variable through the admin service. The last is the config subfolder of the server-root
 * property. Each helper returns null instead of throwing, which is what lets getSettingsDir fall
 * through to the next source.
 */
package app.settings;

import java.io.InputStream;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Set;

import javax.management.ObjectName;
import javax.management.QueryExp;

import org.apache.commons.lang.StringUtils;
import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class WebSphereSettingsDir implements SettingsDirProvider {
	public static String wasInstallRootProperty = "was.install.root";
	public static String serverRootProperty = "server.root";
	private static final XLogger logger = XLoggerFactory.getXLogger(WebSphereSettingsDir.class);
	private static String configDirKey = "QSIGNAS_CONFIG_DIR";
	private static String propertiesFileName = "META-INF/qsign.properties";

	@Override
	public String getSettingsDir() {
		String settingsDir = readSettingsDirFromProperties();

		if (settingsDir == null) {
			logger.warn("Cannot find settings dir in qsign.properties");
			settingsDir = expandVariable(configDirKey);
		}

		if (settingsDir == null) {
			logger.warn("Cannot find settings dir in WebSphere variables");
			// This is the last resort. If server.root is unset, Paths.get receives null and
			// throws, so the caller sees an exception rather than null.
			settingsDir = Paths.get(System.getProperty(serverRootProperty), "config").toString();
		}

		return settingsDir;
	}

	/**
	 * A missing resource leaves stream null, so load throws and the catch returns null. An empty
	 * or absent key is turned into an exception to give the same null result.
	 */
	private String readSettingsDirFromProperties() {
		InputStream stream = null;
		try {
			stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(propertiesFileName);

			Properties properties = new Properties();
			properties.load(stream);

			String configDir = properties.getProperty(configDirKey);
			if (StringUtils.isEmpty(configDir)) {
				throw new Exception("Settings dir is empty");
			}

			return configDir;
		} catch (Exception e) {
			return null;
		} finally {
			// Close errors are swallowed so they cannot override the value being returned.
			try {
				if (stream != null)
					stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reaches the admin service only through reflection and reads the current process name. It
	 * then queries AdminOperations MBeans for that process and calls expandVariable on the first
	 * one with "${name}". Any exception, including an empty query result, yields null.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private String expandVariable(String variable) {
		try {
			Class adminSerFactory = getClass().getClassLoader().loadClass("com.ibm.websphere.management.AdminServiceFactory");
			Object service = adminSerFactory.getMethod("getAdminService").invoke(null);

			Class cls = service.getClass();
			String server = (String) cls.getMethod("getProcessName").invoke(service);
			logger.info("Server= " + server);
			Set<ObjectName> entries = (Set<ObjectName>) cls.getMethod("queryNames", ObjectName.class, QueryExp.class).invoke(service,
					new ObjectName("*:*,type=AdminOperations,process=" + server), null);

			logger.info("Found entries: " + entries.size());

			if (entries.size() < 1) {
				throw new RuntimeException("Cannot found any entry");
			}

			String expanded = (String) cls.getMethod("invoke", new Class[] { ObjectName.class, String.class, Object[].class, String[].class })
					.invoke(service, entries.iterator().next(), "expandVariable", new Object[] { "${" + variable + "}" }, new String[] { String.class.getName() });

			return expanded;
		} catch (Exception e) {
			return null;
		}
	}
}
