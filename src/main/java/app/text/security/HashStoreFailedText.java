/*
 * Gives the localized "text" entry of the HashStoreFailed security strings.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class HashStoreFailedText extends BundleStrings {

    public HashStoreFailedText() {
        // The bundle is looked up once, for the default locale at construction time.
        super(ResourceBundle.getBundle("strings.security.HashStoreFailed", Locale.getDefault()));
    }

    public String getText() {
        return bundle.getString("text");
    }
}
