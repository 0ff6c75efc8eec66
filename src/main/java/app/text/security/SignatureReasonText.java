/*
 * Returns localized signature reason texts from the strings.security.SignatureReason bundle,
 * loaded for the default locale in the constructor. Each accessor reads the key equal to its own
 * name.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignatureReasonText extends BundleStrings {

    public SignatureReasonText() {
        super(ResourceBundle.getBundle("strings.security.SignatureReason", Locale.getDefault()));
    }

    /**
     * The seven proof keys are written in camel case with the proof prefix, and proofNotSet is a
     * key of its own, not an empty or missing value.
     */
    public String proofNotSet() {
        return bundle.getString("proofNotSet");
    }

    public String proofOfOrigin() {
        return bundle.getString("proofOfOrigin");
    }

    public String proofOfReceipt() {
        return bundle.getString("proofOfReceipt");
    }

    public String proofOfDelivery() {
        return bundle.getString("proofOfDelivery");
    }

    public String proofOfSender() {
        return bundle.getString("proofOfSender");
    }

    public String proofOfCreation() {
        return bundle.getString("proofOfCreation");
    }

    public String proofOfApproval() {
        return bundle.getString("proofOfApproval");
    }

    /**
     * The accessors a through g each read the one-letter key equal to the method name.
     */
    public String a() {
        return bundle.getString("a");
    }

    public String b() {
        return bundle.getString("b");
    }

    public String c() {
        return bundle.getString("c");
    }

    public String d() {
        return bundle.getString("d");
    }

    public String e() {
        return bundle.getString("e");
    }

    public String f() {
        return bundle.getString("f");
    }

    public String g() {
        return bundle.getString("g");
    }
}
