/*
 * Looks up the about and title texts of the strings.application.Chooser bundle; the bundle is
 * fixed for the default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ChooserStrings extends BundleStrings {

	public ChooserStrings() {
		super(ResourceBundle.getBundle("strings.application.Chooser", Locale.getDefault()));
	}

	public String getAbout() {
		return bundle.getString("about");
	}

	public String getTitle() {
		return bundle.getString("title");
	}
}
