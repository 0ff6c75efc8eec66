/*
 * Exposes shared resource objects as static fields, several of them under more than one name.
 */
package resources;

import app.resources.application.ErrorMessagesStrings;
import app.resources.application.ErrorStrings;

import app.resources.application.StringRegistry;

import app.resources.common.CommonStrings;

import app.text.security.SecurityMessages;

public class ApplicationResources {
	public static IconLoader icons = new IconLoader();
	public static CommonStrings versionInfo = new CommonStrings();
	public static SecurityMessages settings = new SecurityMessages();
	public static StringRegistry strings = new StringRegistry();
	/**
	 * These aliases point at the same instance as strings. They must stay below it, because static
	 * fields initialise in textual order and an alias placed earlier would copy null.
	 */
	public static StringRegistry config = strings, i18n = strings, registry = strings, application = strings;
	public static CommonStrings common = versionInfo, commonStrings = versionInfo;
	public static SecurityMessages securityMessages = settings, security = settings, securityStrings = settings;
	/**
	 * Copies StringRegistry's static fields once, when this class initialises.
	 */
	public static ErrorMessagesStrings ErrorMessages = StringRegistry.ErrorMessages;
	public static ErrorStrings error = StringRegistry.error;
}
