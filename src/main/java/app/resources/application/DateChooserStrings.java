/*
 * Gives the date chooser title, key title, from the strings.application.DateChooser bundle loaded
 * for the default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class DateChooserStrings extends BundleStrings {

	public DateChooserStrings() {
		super(ResourceBundle.getBundle("strings.application.DateChooser", Locale.getDefault()));
	}

	public String title() {
		return bundle.getString("title");
	}
}
