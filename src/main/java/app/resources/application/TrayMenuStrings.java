/*
 * Supplies localized labels from the strings.application.TrayMenu bundle, one key per method. The
 * bundle is chosen once, by the default locale at construction, and each method looks its key up
 * again on every call. A key missing from the properties file is therefore not detected when the
 * object is built; it surfaces as MissingResourceException only when the method reading it is
 * first called.
 */
package app.resources.application;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>TrayMenu.properties</em> resource bundle.
 */
public class TrayMenuStrings extends BundleStrings {
	//==========================================================================
	public TrayMenuStrings() {
		// getBundle tries the default locale first, then falls back to the base TrayMenu bundle;
		// it throws only when no candidate bundle is found at all.
		super(ResourceBundle.getBundle(
				"strings.application.TrayMenu", Locale.getDefault()));
	} // constructor
	//==========================================================================
	public String getCrlList() {
		// getString throws ClassCastException if the object stored under the key is not a String,
		// which a list-based bundle could contain.
		return bundle.getString("crlList");
	}
	//==========================================================================
	public String getSettings() {
		return bundle.getString("settings");
	}
	//==========================================================================
	public String getMultipleSign() {
		return bundle.getString("multipleSign");
	}
	//==========================================================================
	public String getAbout() {
		return bundle.getString("about");
	}
	//==========================================================================
	public String getOpenWindow() {
		return bundle.getString("openWindow");
	}
	//==========================================================================
	public String getIntegritySign() {
		return bundle.getString("integritySign");
	}
	//==========================================================================
	public String batchSignText() {
		// The method name and the key differ: this reads batchSign, not batchSignText.
		return bundle.getString("batchSign");
	}
	//==========================================================================
	public String getCertificateList() {
		return bundle.getString("certificateList");
	}
	//==========================================================================
	public String documentsText() {
		// documentsText and signText below keep the Text suffix in their keys, unlike
		// batchSignText above.
		return bundle.getString("documentsText");
	}
	//==========================================================================
	public String helpText() {
		return bundle.getString("helpText");
	}
	//==========================================================================
	public String licenseText() {
		return bundle.getString("licenseText");
	}
	//==========================================================================
	public String listText() {
		return bundle.getString("listText");
	}
	//==========================================================================
	public String signText() {
		return bundle.getString("signText");
	}
}
