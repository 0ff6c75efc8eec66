/*
 * Supplies localized descriptions of signature credibility levels from the
 * strings.security.SignatureCredibility bundle, resolved for the default locale at construction.
 * There are two key families. The first is the short codes ep, et, zep and zet, each on its own or
 * followed by WithTimestamp or WithArchiveTimestamp. The second is descriptive keys built from
 * base or extended, then Qualified or Unqualified, then NoTimestamp, Timestamp or
 * ArchiveTimestamp. Each method returns the one entry whose key equals its name.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class SignatureCredibilityText extends BundleStrings {

    public SignatureCredibilityText() {
        super(ResourceBundle.getBundle("strings.security.SignatureCredibility", Locale.getDefault()));
    }

    /**
     * The short-code family has 4 × 3 = 12 methods: ep, et, zep and zet, each alone or with
     * WithTimestamp or WithArchiveTimestamp added.
     */
    public String zetWithArchiveTimestamp() {
        return bundle.getString("zetWithArchiveTimestamp");
    }

    public String etWithTimestamp() {
        return bundle.getString("etWithTimestamp");
    }

    public String etWithArchiveTimestamp() {
        return bundle.getString("etWithArchiveTimestamp");
    }

    public String zet() {
        return bundle.getString("zet");
    }

    public String epWithTimestamp() {
        return bundle.getString("epWithTimestamp");
    }

    public String zep() {
        return bundle.getString("zep");
    }

    public String zetWithTimestamp() {
        return bundle.getString("zetWithTimestamp");
    }

    public String zepWithArchiveTimestamp() {
        return bundle.getString("zepWithArchiveTimestamp");
    }

    public String zepWithTimestamp() {
        return bundle.getString("zepWithTimestamp");
    }

    public String epWithArchiveTimestamp() {
        return bundle.getString("epWithArchiveTimestamp");
    }

    public String et() {
        return bundle.getString("et");
    }

    public String ep() {
        return bundle.getString("ep");
    }

    /**
     * The descriptive keys form a complete 2 × 2 × 3 = 12 grid: base or extended, times Qualified
     * or Unqualified, times ArchiveTimestamp, NoTimestamp or Timestamp. A translation must define
     * all twelve for each accessor to succeed.
     */
    public String baseQualifiedArchiveTimestamp() {
        return bundle.getString("baseQualifiedArchiveTimestamp");
    }

    public String baseQualifiedNoTimestamp() {
        return bundle.getString("baseQualifiedNoTimestamp");
    }

    public String baseQualifiedTimestamp() {
        return bundle.getString("baseQualifiedTimestamp");
    }

    public String baseUnqualifiedArchiveTimestamp() {
        return bundle.getString("baseUnqualifiedArchiveTimestamp");
    }

    public String baseUnqualifiedNoTimestamp() {
        return bundle.getString("baseUnqualifiedNoTimestamp");
    }

    public String baseUnqualifiedTimestamp() {
        return bundle.getString("baseUnqualifiedTimestamp");
    }

    public String extendedQualifiedArchiveTimestamp() {
        return bundle.getString("extendedQualifiedArchiveTimestamp");
    }

    public String extendedQualifiedNoTimestamp() {
        return bundle.getString("extendedQualifiedNoTimestamp");
    }

    public String extendedQualifiedTimestamp() {
        return bundle.getString("extendedQualifiedTimestamp");
    }

    public String extendedUnqualifiedArchiveTimestamp() {
        return bundle.getString("extendedUnqualifiedArchiveTimestamp");
    }

    public String extendedUnqualifiedNoTimestamp() {
        return bundle.getString("extendedUnqualifiedNoTimestamp");
    }

    public String extendedUnqualifiedTimestamp() {
        return bundle.getString("extendedUnqualifiedTimestamp");
    }
}
