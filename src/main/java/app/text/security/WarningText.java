/*
 * Maps signature validation warnings to localized text from the strings.security.Warnings bundle,
 * loaded once for the default locale at construction. Keys come in two styles: upper-case constant
 * style such as SIGNATURE_VALUE_IS_INVALID, and lower-case with underscores such as missing_crl.
 * The method names are camel-case forms of these keys, and because keys are case-sensitive, each
 * lookup needs the exact spelling shown. A key missing from the bundle and its fallbacks makes the
 * accessor throw MissingResourceException.
 */
package app.text.security;

import java.util.Locale;
import java.util.ResourceBundle;
import resources.BundleStrings;

public class WarningText extends BundleStrings {

    public WarningText() {
        super(ResourceBundle.getBundle("strings.security.Warnings", Locale.getDefault()));
    }

    public String invalidSchemaDigest() {
        return bundle.getString("INVALID_SCHEMA_DIGEST");
    }

    public String couldNotFindTransformation() {
        return bundle.getString("COULD_NOT_FIND_TRANSFORMATION");
    }

    /**
     * The xades_ keys are lower case with underscores, unlike the upper-case keys around them.
     */
    public String xadesInvalidReference() {
        return bundle.getString("xades_invalid_reference");
    }

    public String signedDocumentContentValidationInvalid() {
        return bundle.getString("SIGNED_DOCUMENT_CONTENT_VALIDATION_INVALID");
    }

    public String noSignaturePolicyUsedForSignatureValidation() {
        return bundle.getString("NO_SIGNATURE_POLICY_USED_FOR_SIGNATURE_VALIDATION");
    }

    public String certificatePathContainsExpiredCertificate() {
        return bundle.getString("certificate_path_contains_expired_certificate");
    }

    public String signatureDoesNotComplyToSpecifiedSignerSignaturePolicy() {
        // The key writes DOESNOT as one word, while the method name spells out Does Not, so the
        // properties files must use the key as written here.
        return bundle.getString("SIGNATURE_DOESNOT_COMPLY_TO_SPECIFIED_SIGNER_SIGNATURE_POLICY");
    }

    public String noChanceToDownloadCrl() {
        return bundle.getString("no_chance_to_download_crl");
    }

    public String missingCrl() {
        return bundle.getString("missing_crl");
    }

    public String couldNotFindSchema() {
        return bundle.getString("COULD_NOT_FIND_SCHEMA");
    }

    public String certificatePathDoesNotContainTrustedCertificate() {
        return bundle.getString("CERTIFICATE_PATH_DOES_NOT_CONTAIN_TRUSTED_CERTIFICATE");
    }

    public String signatureValueIsInvalid() {
        return bundle.getString("SIGNATURE_VALUE_IS_INVALID");
    }

    public String skTrustedListUnknown() {
        // The key keeps the sk_ prefix, so it differs from the method name only in case and
        // underscores.
        return bundle.getString("sk_trusted_list_unknown");
    }

    public String signerSignaturePolicyIsNotTrusted() {
        return bundle.getString("SIGNER_SIGNATURE_POLICY_IS_NOT_TRUSTED");
    }

    public String notTrustedSchemaIsUsed() {
        return bundle.getString("NOT_TRUSTED_SCHEMA_IS_USED");
    }

    public String certificatePathIsNotCreated() {
        return bundle.getString("CERTIFICATE_PATH_IS_NOT_CREATED");
    }

    public String invalidTransformationDigest() {
        return bundle.getString("INVALID_TRANSFORMATION_DIGEST");
    }

    public String xadesInvalidSignatureHash() {
        return bundle.getString("xades_invalid_signature_hash");
    }

    public String notSupportedAlgorithm() {
        return bundle.getString("not_supported_algorithm");
    }

    public String signatureIntegrityIsTampered() {
        return bundle.getString("SIGNATURE_INTEGRITY_IS_TAMPERED");
    }

    public String notTrustedTransformationIsUsed() {
        return bundle.getString("NOT_TRUSTED_TRANSFORMATION_IS_USED");
    }

    public String verifierSignaturePolicyIsNotTrusted() {
        return bundle.getString("VERIFIER_SIGNATURE_POLICY_IS_NOT_TRUSTED");
    }

    public String getText() {
        // Reads the upper-case key TEXT; the get prefix is not part of the key.
        return bundle.getString("TEXT");
    }

    public String referenceInvalid() {
        return bundle.getString("REFERENCE_INVALID");
    }

    public String signatureInvalid() {
        return bundle.getString("SIGNATURE_INVALID");
    }
}
