/*
 * Localizes the captions of a file-chooser dialog, such as its labels and its open, save, cancel,
 * help and update buttons, from the strings.application.FileChooser bundle, resolved once for the
 * default locale.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class FileChooserStrings extends BundleStrings {
	public FileChooserStrings() {
		super(ResourceBundle.getBundle("strings.application.FileChooser", Locale.getDefault()));
	}

	/**
	 * Every getter here reads a key spelled exactly like its method name, and throws
	 * MissingResourceException if that key is absent.
	 */
	public String lookInLabelText() {
		return bundle.getString("lookInLabelText");
	}

	public String cancelButtonText() {
		return bundle.getString("cancelButtonText");
	}

	public String saveInLabelText() {
		return bundle.getString("saveInLabelText");
	}

	public String saveButtonText() {
		return bundle.getString("saveButtonText");
	}

	public String helpButtonText() {
		return bundle.getString("helpButtonText");
	}

	public String fileNameLabelText() {
		return bundle.getString("fileNameLabelText");
	}

	public String openButtonText() {
		return bundle.getString("openButtonText");
	}

	public String filesOfTypeLabelText() {
		return bundle.getString("filesOfTypeLabelText");
	}

	public String updateButtonText() {
		return bundle.getString("updateButtonText");
	}

}
