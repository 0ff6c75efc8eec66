/*
 * Gives the window title from the strings.application.WindowTitle bundle of the default locale;
 * get() reads the key title.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class WindowTitleStrings extends BundleStrings {

	public WindowTitleStrings() {
		super(ResourceBundle.getBundle("strings.application.WindowTitle", Locale.getDefault()));
	}

	public String get() {
		return bundle.getString("title");
	}
}
