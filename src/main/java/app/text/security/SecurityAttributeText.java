/*
 * Returns localized attribute labels such as issuer, subject, validity dates and owner from the
 * strings.security.CommonSecurityAttribute bundle, loaded for the default locale at construction.
 * MessageDialogs exposes a single instance of this class under three field names.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SecurityAttributeText extends BundleStrings {

    public SecurityAttributeText() {
        super(ResourceBundle.getBundle("strings.security.CommonSecurityAttribute", Locale.getDefault()));
    }

    public String organization() {
        return bundle.getString("organization");
    }

    public String time() {
        return bundle.getString("time");
    }

    /**
     * These keys share names with keys in the Certificate bundle, such as issuer and subject, but
     * they come from a separate bundle, so the two texts can differ.
     */
    public String serialNumber() {
        return bundle.getString("serialNumber");
    }

    public String issuer() {
        return bundle.getString("issuer");
    }

    public String subject() {
        return bundle.getString("subject");
    }

    public String validTo() {
        return bundle.getString("validTo");
    }

    public String validFrom() {
        return bundle.getString("validFrom");
    }

    public String dateTitle() {
        return bundle.getString("dateTitle");
    }

    public String expiryTitle() {
        return bundle.getString("expiryTitle");
    }

    public String fileNameTitle() {
        return bundle.getString("fileNameTitle");
    }

    /**
     * getIssuer, getValidFrom and getValidTo read the same keys as issuer, validFrom and validTo,
     * so each pair returns the same text.
     */
    public String getIssuer() {
        return bundle.getString("issuer");
    }

    public String getValidFrom() {
        return bundle.getString("validFrom");
    }

    public String getValidTo() {
        return bundle.getString("validTo");
    }

    public String owner() {
        return bundle.getString("owner");
    }
}
