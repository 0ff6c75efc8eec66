/*
 * Looks up labels and titles in the strings.application.Choosers bundle, each method reading the
 * key spelled like its own name. The bundle is chosen once, in the constructor, from the default
 * locale then in force.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ChoosersStrings extends BundleStrings {

	public ChoosersStrings() {
		super(ResourceBundle.getBundle("strings.application.Choosers", Locale.getDefault()));
	}

	public String cadesOption() {
		return bundle.getString("cadesOption");
	}

	public String padesOption() {
		return bundle.getString("padesOption");
	}

	public String pdfSignFormatLabel() {
		return bundle.getString("pdfSignFormatLabel");
	}

	public String pdfSignFormatTitle() {
		return bundle.getString("pdfSignFormatTitle");
	}

	public String winCertTitle() {
		return bundle.getString("winCertTitle");
	}

	public String xadesOption() {
		return bundle.getString("xadesOption");
	}
}
