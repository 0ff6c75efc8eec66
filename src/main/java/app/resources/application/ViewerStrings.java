/*
 * Gives the viewer title, key title, from the strings.application.Viewer bundle loaded for the
 * default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ViewerStrings extends BundleStrings {

	public ViewerStrings() {
		super(ResourceBundle.getBundle("strings.application.Viewer", Locale.getDefault()));
	}

	public String title() {
		return bundle.getString("title");
	}
}
