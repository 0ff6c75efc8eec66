/*
 * Reads the text key of the strings.application.PngConversionError bundle, which is loaded for the
 * default locale when the object is built.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class PngConversionErrorStrings extends BundleStrings {

	public PngConversionErrorStrings() {
		super(ResourceBundle.getBundle("strings.application.PngConversionError", Locale.getDefault()));
	}

	public String getText() {
		return bundle.getString("text");
	}
}
