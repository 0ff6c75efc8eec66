/*
 * Returns localized error messages from the strings.security.Errors bundle, chosen for the default
 * locale at construction.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class ErrorText extends BundleStrings {

    public ErrorText() {
        super(ResourceBundle.getBundle("strings.security.Errors", Locale.getDefault()));
    }

    /**
     * Three keys carry an error_ prefix with underscores while noSignatures and signatureNotFound
     * are camel case. Each method reads only its own key.
     */
    public String noSignatureFound() {
        return bundle.getString("error_no_signature_found");
    }

    public String couldNotSaveTrustedItem() {
        return bundle.getString("error_could_not_save_trusted_item");
    }

    public String couldNotInsertTimestamp() {
        return bundle.getString("error_could_not_insert_timestamp");
    }

    public String noSignatures() {
        return bundle.getString("noSignatures");
    }

    public String signatureNotFound() {
        return bundle.getString("signatureNotFound");
    }
}
