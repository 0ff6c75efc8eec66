/*
 * Returns localized message titles from the strings.common.MessageTitle bundle, loaded once for
 * the default locale in the constructor, with one key read per call. Three methods, getError,
 * error and errorTitle, all read the key error, so they always return the same text.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>MessageTitle.properties</em>
 * resource bundle.<br>
 *
 */
public class MessageTitleStrings extends BundleStrings {
	//=============================================================================
    public MessageTitleStrings() {
		super(ResourceBundle.getBundle(
				"strings.common.MessageTitle", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getError() {
		return bundle.getString("error");
	}
	//=============================================================================
	public String getOk() {
		return bundle.getString("ok");
	}
	//=============================================================================
	public String warningTitle() {
		// warningTitle reads the key warning, without the Title suffix.
		return bundle.getString("warning");
	}
	//=============================================================================
	public String getInformation() {
		return bundle.getString("information");
	}
	//=============================================================================
	public String getConfirmation() {
		return bundle.getString("confirmation");
	}
	//=============================================================================
	public String confirmTitle() {
		// confirmTitle and getConfirmation read different keys, confirmTitle and confirmation.
		return bundle.getString("confirmTitle");
	}
	//=============================================================================
	public String error() {
		return bundle.getString("error");
	}
	//=============================================================================
	public String errorTitle() {
		// Third method reading error, along with getError and error.
		return bundle.getString("error");
	}
	//=============================================================================
	public String infoTitle() {
		// infoTitle reads infoTitle, a separate entry from information, which getInformation
		// reads.
		return bundle.getString("infoTitle");
	}
	//=============================================================================
	public String success() {
		return bundle.getString("success");
	}
	//=============================================================================
	public String unrecommendedFormatTitle() {
		return bundle.getString("unrecommendedFormatTitle");
	}
}
