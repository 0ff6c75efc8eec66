/*
 * Gives the logging window title, key windowTitle, from the strings.application.Logging bundle
 * loaded for the default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class LoggingStrings extends BundleStrings {

	public LoggingStrings() {
		super(ResourceBundle.getBundle("strings.application.Logging", Locale.getDefault()));
	}

	public String windowTitle() {
		return bundle.getString("windowTitle");
	}
}
