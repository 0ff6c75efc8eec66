package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class UnsortedStrings extends BundleStrings {
	//==========================================================================
    public UnsortedStrings() {
		super(ResourceBundle.getBundle(
				"strings.application.Unsorted", Locale.getDefault()));
	} // constructor
	//==========================================================================
	public String getSignedOkCount() {
		return bundle.getString("signedOkCount");
	}
	//==========================================================================
	public String getErrorInvalidImageFormat() {
		return bundle.getString("error_InvalidImageFormat");
	}
	//==========================================================================
	public String getDocumentsCount() {
		return bundle.getString("documentsCount");
	}
	//==========================================================================
	public String getSignedErrorCount() {
		return bundle.getString("signedErrorCount");
	}
}
