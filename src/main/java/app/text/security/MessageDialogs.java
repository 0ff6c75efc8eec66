/*
 * Holds one shared instance of each security text class in public static fields, so callers reach
 * localized strings through this class without loading bundles themselves. The instances are
 * created during class initialization in declaration order, using the default locale of that
 * moment, and an exception from any of those constructors makes class initialization fail.
 */
package app.text.security;

public class MessageDialogs {

    public static CertificateText certificate = new CertificateText();
    public static CertificateStatusText certificateStatus = new CertificateStatusText();
    public static CertificateTypeText certificateType = new CertificateTypeText();
    public static SecurityAttributeText commonSecurityAttribute = new SecurityAttributeText();
    public static CrlText crl = new CrlText();
    public static DocumentProcessingText documentProcessing = new DocumentProcessingText();
    public static ErrorText errors = new ErrorText();
    public static PolicyText policy = new PolicyText();
    public static SignatureText signature = new SignatureText();
    public static SignatureCredibilityText signatureCredibility = new SignatureCredibilityText();
    public static SignatureReasonText signatureReason = new SignatureReasonText();
    public static SignatureValidationStatusText signatureValidationStatus = new SignatureValidationStatusText();
    public static WarningText warnings = new WarningText();
    /**
     * These aliases must stay below the fields they copy, because static fields initialize top to
     * bottom and moving them higher would copy null. They point to the same object, but later
     * reassigning one field does not update the others.
     */
    public static SecurityAttributeText messages = commonSecurityAttribute;
    public static SecurityAttributeText certificateInfo = commonSecurityAttribute;
    public static CertificateText titles = certificate;
    public static HashStoreFailedText hashStoreFailed = new HashStoreFailedText();
}
