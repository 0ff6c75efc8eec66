/*
 * Gives the PIN dialog title and the PIN timeout message from the strings.application.Messages
 * bundle, chosen once for the default locale in the constructor.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class MessagesStrings extends BundleStrings {

	public MessagesStrings() {
		super(ResourceBundle.getBundle("strings.application.Messages", Locale.getDefault()));
	}

	public String pinDialogTitle() {
		return bundle.getString("pinDialogTitle");
	}

	public String pinTimeoutMessage() {
		return bundle.getString("pinTimeoutMessage");
	}
}
