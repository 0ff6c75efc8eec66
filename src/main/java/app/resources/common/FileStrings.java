/*
 * Reads two localized texts, under the keys name and path, from the strings.common.File bundle
 * loaded for the default locale; each key is exposed through two methods.
 */
package app.resources.common;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

/**
 * Holds localized {@link String}s from <em>File.properties</em> resource
 * bundle.<br>
 *
 */
public class FileStrings extends BundleStrings {
	//=============================================================================
    public FileStrings() {
		super(ResourceBundle.getBundle(
				"strings.common.File", Locale.getDefault()));
	} // constructor
	//=============================================================================
	public String getName() {
		return bundle.getString("name");
	}
	//=============================================================================
	public String getPath() {
		return bundle.getString("path");
	}
	//=============================================================================
	public String name() {
		// name() and getName() read the same key, as do path() and getPath(), so each pair always
		// returns equal text.
		return bundle.getString("name");
	}
	//=============================================================================
	public String path() {
		return bundle.getString("path");
	}
}
