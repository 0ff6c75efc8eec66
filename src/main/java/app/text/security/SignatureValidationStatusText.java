/*
 * Returns localized overall signature validation states from the
 * strings.security.SignatureValidationStatus bundle, resolved for the default locale when the
 * object is constructed.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignatureValidationStatusText extends BundleStrings {

    public SignatureValidationStatusText() {
        super(ResourceBundle.getBundle("strings.security.SignatureValidationStatus", Locale.getDefault()));
    }

    public String incompleteValidation() {
        return bundle.getString("incompleteValidation");
    }

    public String unableToVerify() {
        return bundle.getString("unableToVerify");
    }

    public String valid() {
        return bundle.getString("valid");
    }

    public String invalid() {
        return bundle.getString("invalid");
    }

    /**
     * Uses the camel-case key incompleteAutomaticValidation, while CertificateStatusText reads
     * incomplete_automatic_validation from its own bundle, so the two texts are translated
     * separately.
     */
    public String incompleteAutomaticValidation() {
        return bundle.getString("incompleteAutomaticValidation");
    }
}
