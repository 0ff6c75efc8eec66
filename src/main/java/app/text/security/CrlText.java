/*
 * Wraps the strings.security.Crl bundle, loaded for the default locale at construction, and
 * exposes its one exportCrl label.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CrlText extends BundleStrings {

    public CrlText() {
        super(ResourceBundle.getBundle("strings.security.Crl", Locale.getDefault()));
    }

    public String exportCrl() {
        return bundle.getString("exportCrl");
    }
}
