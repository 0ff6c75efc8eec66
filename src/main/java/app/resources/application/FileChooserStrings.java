package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class FileChooserStrings extends BundleStrings {
	public FileChooserStrings() {
		super(ResourceBundle.getBundle("strings.application.FileChooser", Locale.getDefault()));
	}

	public String getLookInLabelText() {
		return bundle.getString("lookInLabelText");
	}

	public String getCancelButtonText() {
		return bundle.getString("cancelButtonText");
	}

	public String getSaveInLabelText() {
		return bundle.getString("saveInLabelText");
	}

	public String getSaveButtonText() {
		return bundle.getString("saveButtonText");
	}

	public String getHelpButtonText() {
		return bundle.getString("helpButtonText");
	}

	public String getFileNameLabelText() {
		return bundle.getString("fileNameLabelText");
	}

	public String getOpenButtonText() {
		return bundle.getString("openButtonText");
	}

	public String getFilesOfTypeLabelText() {
		return bundle.getString("filesOfTypeLabelText");
	}

	public String getUpdateButtonText() {
		return bundle.getString("updateButtonText");
	}

}
