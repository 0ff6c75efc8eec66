/*
 * Gives the certificate chooser title, key title, from the strings.application.CertificateChooser
 * bundle chosen by the default locale when constructed.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CertificateChooserStrings extends BundleStrings {

	public CertificateChooserStrings() {
		super(ResourceBundle.getBundle("strings.application.CertificateChooser", Locale.getDefault()));
	}

	public String getTitle() {
		return bundle.getString("title");
	}
}
