/*
 * Looks up localized certificate and key status labels from the strings.security.CertificateStatus
 * bundle, which the constructor resolves once against the default locale in effect at that moment.
 * Each accessor is a single getString call on the inherited bundle, so a missing key throws
 * MissingResourceException when that accessor is called, not when the object is built.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CertificateStatusText extends BundleStrings {

    public CertificateStatusText() {
        super(ResourceBundle.getBundle("strings.security.CertificateStatus", Locale.getDefault()));
    }

    /**
     * Keys here mix underscore style, as in incomplete_automatic_validation, with camel case, as
     * in indeterminateKey, and lookups must match the exact spelling and case.
     */
    public String incompleteAutomaticValidation() {
        return bundle.getString("incomplete_automatic_validation");
    }

    public String expired() {
        return bundle.getString("expired");
    }

    public String incompleteValidation() {
        return bundle.getString("incomplete_validation");
    }

    public String valid() {
        return bundle.getString("valid");
    }

    public String invalid() {
        return bundle.getString("invalid");
    }

    public String revoked() {
        return bundle.getString("revoked");
    }

    public String indeterminateKey() {
        return bundle.getString("indeterminateKey");
    }

    public String invalidKey() {
        return bundle.getString("invalidKey");
    }

    public String invalidSignature() {
        return bundle.getString("invalidSignature");
    }

    public String unknownKey() {
        return bundle.getString("unknownKey");
    }

    public String validKey() {
        return bundle.getString("validKey");
    }
}
