/*
 * Supplies localized labels for certificate details, key usages, certificate sources and export
 * actions from the strings.security.Certificate bundle. The constructor picks the bundle for the
 * default locale once, and each accessor then does one getString lookup on it. Several accessors
 * read the same key, so they return identical text, and editing that key in the properties files
 * changes all of them together.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class CertificateText extends BundleStrings {

    public CertificateText() {
        // ResourceBundle.getBundle throws MissingResourceException when no bundle with this base
        // name is found, so construction fails in that case. When no file exists for the exact
        // locale, the lookup falls back to more general locales and then to the base file.
        super(ResourceBundle.getBundle("strings.security.Certificate", Locale.getDefault()));
    }

    public String certificateRoute() {
        return bundle.getString("certificateRoute");
    }

    public String nonQualified() {
        // The key is nonqualified in all lower case, unlike the method name, and ResourceBundle
        // keys are case-sensitive.
        return bundle.getString("nonqualified");
    }

    public String issuer() {
        return bundle.getString("issuer");
    }

    public String keyCertSign() {
        return bundle.getString("keyCertSign");
    }

    public String defaultCertificates() {
        return bundle.getString("defaultCertificates");
    }

    public String digitalSignature() {
        return bundle.getString("digitalSignature");
    }

    public String subject() {
        return bundle.getString("subject");
    }

    public String dataEncipherment() {
        return bundle.getString("dataEncipherment");
    }

    public String ocspEntry() {
        return bundle.getString("ocspEntry");
    }

    public String crlSign() {
        // Reads the key cRLSign, whose capitalization differs from the method name, so the
        // properties files must spell it that way.
        return bundle.getString("cRLSign");
    }

    public String notAfter() {
        return bundle.getString("notAfter");
    }

    public String certificateData() {
        return bundle.getString("certificateData");
    }

    public String keyEncipherment() {
        return bundle.getString("keyEncipherment");
    }

    public String certificateDetail() {
        return bundle.getString("certificateDetail");
    }

    public String keyAgreement() {
        return bundle.getString("keyAgreement");
    }

    public String addCertificateFromP12() {
        return bundle.getString("addCertificateFromP12");
    }

    public String addCertificateFromP11() {
        return bundle.getString("addCertificateFromP11");
    }

    public String encipherOnly() {
        return bundle.getString("encipherOnly");
    }

    public String certificate() {
        return bundle.getString("certificate");
    }

    public String exportCertificate() {
        return bundle.getString("exportCertificate");
    }

    public String serialNumber() {
        return bundle.getString("serialNumber");
    }

    public String signerCertificate() {
        return bundle.getString("signerCertificate");
    }

    public String qualified() {
        return bundle.getString("qualified");
    }

    public String decipherOnly() {
        return bundle.getString("decipherOnly");
    }

    public String certificateType() {
        return bundle.getString("certificateType");
    }

    public String crlEntry() {
        // crlEntry and crl read separate keys, as do ocspEntry and ocsp, so each pair can carry
        // different wording.
        return bundle.getString("crlEntry");
    }

    public String addCertificateFromWinStore() {
        return bundle.getString("addCertificateFromWinStore");
    }

    public String nonRepudiation() {
        return bundle.getString("nonRepudiation");
    }

    public String addFromFileItem() {
        return bundle.getString("addFromFileItem");
    }

    public String addFromTokenItem() {
        return bundle.getString("addFromTokenItem");
    }

    public String addFromWinstoreItem() {
        return bundle.getString("addFromWinstoreItem");
    }

    public String certificationPath() {
        return bundle.getString("certificationPath");
    }

    public String crl() {
        return bundle.getString("crl");
    }

    public String defaultCertificatesTitle() {
        // Reads the same key as defaultCertificates(), so both return the same text.
        return bundle.getString("defaultCertificates");
    }

    public String getCertificateTitle() {
        // Reads the same key as certificate(); the get prefix and Title suffix are not part of the
        // key.
        return bundle.getString("certificate");
    }

    public String ocsp() {
        return bundle.getString("ocsp");
    }

    public String status() {
        return bundle.getString("status");
    }

    public String subjectTitle() {
        // Reads the same key as subject(), so both return the same text.
        return bundle.getString("subject");
    }

    public String thumbprint() {
        return bundle.getString("thumbprint");
    }

    public String validTo() {
        return bundle.getString("validTo");
    }
}
