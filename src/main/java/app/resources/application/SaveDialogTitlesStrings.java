/*
 * Gives the title key of the strings.application.SaveDialogTitles bundle, loaded for the default
 * locale when the object is constructed.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SaveDialogTitlesStrings extends BundleStrings {

	public SaveDialogTitlesStrings() {
		super(ResourceBundle.getBundle("strings.application.SaveDialogTitles", Locale.getDefault()));
	}

	public String getTitle() {
		return bundle.getString("title");
	}
}
