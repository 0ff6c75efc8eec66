/*
 * Only loads the strings.application.Wizard bundle for the default locale; it declares no getters
 * of its own, just the constructor.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class WizardStrings extends BundleStrings {
	//=============================================================================
	public WizardStrings() {
		super(ResourceBundle.getBundle(
				"strings.application.Wizard", Locale.getDefault()));
	} // constructor
	//=============================================================================
}
