/*
 * Reads the text key of the shared strings.common.CloseCaption bundle, loaded once for the default
 * locale at construction.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CloseCaptionStrings extends BundleStrings {

	public CloseCaptionStrings() {
		super(ResourceBundle.getBundle("strings.common.CloseCaption", Locale.getDefault()));
	}

	public String getText() {
		return bundle.getString("text");
	}
}
