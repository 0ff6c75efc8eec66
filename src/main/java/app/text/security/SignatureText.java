/*
 * Supplies localized labels for signature status and timing from the strings.security.Signature
 * bundle, loaded for the default locale at construction.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignatureText extends BundleStrings {

    public SignatureText() {
        super(ResourceBundle.getBundle("strings.security.Signature", Locale.getDefault()));
    }

    /**
     * The key has a notification_ prefix that the method name leaves out.
     */
    public String signVerifiedToSystemTime() {
        return bundle.getString("notification_signVerifiedToSystemTime");
    }

    /**
     * Reads the upper-case key ISSUER, which belongs to this bundle and is separate from the
     * issuer keys of the Certificate and CommonSecurityAttribute bundles.
     */
    public String issuer() {
        return bundle.getString("ISSUER");
    }

    public String signaturesStatusText() {
        return bundle.getString("signaturesStatusText");
    }

    public String signatureStatus() {
        return bundle.getString("signatureStatus");
    }

    public String timeNotFromTimestamp() {
        return bundle.getString("timeNotFromTimestamp");
    }
}
