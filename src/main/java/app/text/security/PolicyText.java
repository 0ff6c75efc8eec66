/*
 * Provides localized labels for signature policy settings and path choices from the
 * strings.security.Policy bundle, loaded for the default locale when the object is constructed.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class PolicyText extends BundleStrings {

    public PolicyText() {
        super(ResourceBundle.getBundle("strings.security.Policy", Locale.getDefault()));
    }

    public String signerOnly() {
        return bundle.getString("signerOnly");
    }

    public String fullPath() {
        return bundle.getString("fullPath");
    }

    public String signaturePolicy() {
        return bundle.getString("signaturePolicy");
    }

    public String fieldOfApplication() {
        return bundle.getString("fieldOfApplication");
    }

    public String nonePath() {
        return bundle.getString("nonePath");
    }

    public String chooseDirectoryTitle() {
        return bundle.getString("chooseDirectoryTitle");
    }

    /**
     * Reads the key designation; the get prefix is not part of the key.
     */
    public String getDesignation() {
        return bundle.getString("designation");
    }
}
