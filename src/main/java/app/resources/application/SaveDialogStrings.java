/*
 * Gives the save dialog title, key title, from the strings.application.SaveDialog bundle loaded
 * for the default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SaveDialogStrings extends BundleStrings {

	public SaveDialogStrings() {
		super(ResourceBundle.getBundle("strings.application.SaveDialog", Locale.getDefault()));
	}

	public String title() {
		return bundle.getString("title");
	}
}
