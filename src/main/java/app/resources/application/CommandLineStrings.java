/*
 * Supplies the command-line help text and the invalid-arguments message from the
 * strings.application.CommandLine bundle, which is resolved once for the default locale when an
 * instance is built.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CommandLineStrings extends BundleStrings {
	public CommandLineStrings() {
		super(ResourceBundle.getBundle("strings.application.CommandLine", Locale.getDefault()));
	}

	public String getHelpText() {
		return bundle.getString("help");
	}

	public String invalidArguments() {
		return bundle.getString("invalidArguments");
	}

}
