/*
 * Exposes four localized texts from the strings.application.Unsorted bundle, loaded once for the
 * default locale when the object is built. Each getter fetches its key anew on every call.
 */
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
	public String getSignedOkCountText() {
		// Getters ending in Text read keys without that suffix, here signedOkCount; the key names,
		// not the method names, must match the properties file.
		return bundle.getString("signedOkCount");
	}
	//==========================================================================
	public String getErrorInvalidImageFormat() {
		return bundle.getString("error_InvalidImageFormat");
	}
	//==========================================================================
	public String getDocumentsCountText() {
		return bundle.getString("documentsCount");
	}
	//==========================================================================
	public String getSignedErrorCountText() {
		return bundle.getString("signedErrorCount");
	}
}
