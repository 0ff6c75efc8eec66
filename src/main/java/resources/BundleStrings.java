/*
 * Base for text holders backed by a ResourceBundle. getString throws MissingResourceException for
 * an absent key, so callers can check with hasKey first.
 */
package resources;

import java.util.ResourceBundle;

public abstract class BundleStrings {

	protected ResourceBundle bundle;

	protected BundleStrings(ResourceBundle bundle) {
		this.bundle = bundle;
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
	
	public Boolean hasKey(String key){
		return bundle.containsKey(key);
	}

}
