/*
 * Gives error texts from the strings.application.ErrorMessages bundle of the default locale;
 * getString throws MissingResourceException when the bundle lacks a key.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ErrorMessagesStrings extends BundleStrings {

	public ErrorMessagesStrings() {
		super(ResourceBundle.getBundle("strings.application.ErrorMessages", Locale.getDefault()));
	}

	public String certificatePathNotCreated() {
		return bundle.getString("certificatePathNotCreated");
	}

	public String fileNotFound() {
		return bundle.getString("fileNotFound");
	}

	/**
	 * The key is instanceWaitMessage, without the get prefix that the method name carries.
	 */
	public String getInstanceWaitMessage() {
		return bundle.getString("instanceWaitMessage");
	}

	public String pdfNotReadable() {
		return bundle.getString("pdfNotReadable");
	}

	public String unsupportedJavaVersion() {
		return bundle.getString("unsupportedJavaVersion");
	}
}
