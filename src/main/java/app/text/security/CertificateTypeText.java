/*
 * Provides short and long localized names for certificate categories from the
 * strings.security.CertificateType bundle, resolved for the default locale when the object is
 * built. Keys follow a dotted pattern of category, an optional qualified marker, then short or
 * long, as in endUser.qualified.short, and each accessor returns the one entry whose key matches
 * that pattern.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CertificateTypeText extends BundleStrings {

    public CertificateTypeText() {
        super(ResourceBundle.getBundle("strings.security.CertificateType", Locale.getDefault()));
    }

    /**
     * The long and short forms are separate keys and neither is derived from the other, so a
     * translation must define both.
     */
    public String systemLong() {
        return bundle.getString("system.long");
    }

    public String systemQualifiedShort() {
        return bundle.getString("system.qualified.short");
    }

    public String endUserQualifiedShort() {
        return bundle.getString("endUser.qualified.short");
    }

    public String caShort() {
        return bundle.getString("ca.short");
    }

    public String mandateLong() {
        return bundle.getString("mandate.long");
    }

    public String rootCaLong() {
        return bundle.getString("rootCa.long");
    }

    public String endUserQualifiedLong() {
        return bundle.getString("endUser.qualified.long");
    }

    public String rootCaShort() {
        return bundle.getString("rootCa.short");
    }

    public String mandateShort() {
        return bundle.getString("mandate.short");
    }

    public String endUserLong() {
        return bundle.getString("endUser.long");
    }

    public String endUserShort() {
        return bundle.getString("endUser.short");
    }

    public String systemQualifiedLong() {
        return bundle.getString("system.qualified.long");
    }

    public String caLong() {
        return bundle.getString("ca.long");
    }

    public String systemShort() {
        return bundle.getString("system.short");
    }
}
