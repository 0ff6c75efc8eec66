/*
 * Reads the button caption under key text from the strings.application.Buttons bundle, loaded for
 * the default locale at construction.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ButtonsStrings extends BundleStrings {

	public ButtonsStrings() {
		super(ResourceBundle.getBundle("strings.application.Buttons", Locale.getDefault()));
	}

	public String getText() {
		return bundle.getString("text");
	}
}
