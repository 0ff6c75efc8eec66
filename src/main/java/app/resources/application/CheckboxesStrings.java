/*
 * Looks up the insertTimeStamp text in the strings.application.Checkboxes bundle, which is picked
 * for the default locale when the object is constructed.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CheckboxesStrings extends BundleStrings {

	public CheckboxesStrings() {
		super(ResourceBundle.getBundle("strings.application.Checkboxes", Locale.getDefault()));
	}

	public String getInsertTimeStamp() {
		return bundle.getString("insertTimeStamp");
	}
}
