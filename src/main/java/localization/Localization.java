package localization;

import app.text.security.SecurityMessages;
import resources.ApplicationResources;

/**
 * The security texts of {@link ApplicationResources} under the name its callers use ({@code Localization.messages}).
 */
public class Localization {

	/**
	 * Read once when the class loads, so a later reassignment of ApplicationResources.settings is
	 * not seen.
	 */
	public static SecurityMessages messages = ApplicationResources.settings;
}
