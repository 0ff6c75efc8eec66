package resources;

import app.resources.application.StringRegistry;

import app.resources.common.CommonStrings;

import app.text.security.SecurityMessages;

public class ApplicationResources {
	public static IconLoader icons = new IconLoader();
	public static CommonStrings commons = new CommonStrings();
	public static SecurityMessages events = new SecurityMessages();
	public static StringRegistry strings = new StringRegistry();
}
