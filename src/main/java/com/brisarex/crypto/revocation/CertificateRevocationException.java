/*
 * Checked exception for a failed revocation check, which carries a Reason naming the OCSP or CRL
 * cause alongside the usual message and cause. toString puts the reason name in front of the
 * standard Throwable description.
 */
package com.brisarex.crypto.revocation;

public class CertificateRevocationException extends Exception {
    public enum Reason {
        /**
         * The numeric codes come in groups with gaps: 1 to 5, 10 to 16, 50 to 51 and 100.
         */
        OcspMalformedRequest(1),
        OcspInternalError(2),
        OcspTryLater(3),
        OcspSigRequired(4),
        OcspUnauthorized(5),

        OcspNotSupportedResponse(10),
        OcspNoResponseCertificatesPresented(11),
        OcspSignatureValidationError(12),
        OcspSignatureIsInvalid(13),
        OcspNoResponsesPresented(14),
        OcspCertificateIsNotPresentedInResponse(15),
        OcspCertificateStatusUnknown(16),

        CrlIsNotSignedByIssuer(50),
        CrlIssuerDoesNotHaveKeyUsageCRLSign(51),
        Unknown(100);

        private int index;
        /**
         * values() returns a new array on every call, so the array is cached once for getReason to
         * scan.
         */
        private static Reason[] reasons = values();
        /**
         * getReason scans linearly for a matching code; for example, 12 gives
         * OcspSignatureValidationError. A code with no constant, such as 6, throws a
         * RuntimeException instead of returning Unknown.
         */
        public static Reason getReason(int index) {
            for (Reason reason: reasons) {
                if (reason.index == index) {
                    return reason;
                }
            }
            throw new RuntimeException("Reason not found: " + index);
        }
        Reason(int index) { this.index = index; }
    }

    private Reason reason;

    public CertificateRevocationException(Reason reason) {
        this.reason = reason;
    }

    public CertificateRevocationException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    public CertificateRevocationException(Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public CertificateRevocationException(Reason reason, Throwable cause) {
        super(cause);
        this.reason = reason;
    }

    public Reason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        // The result reads "Reason: " plus the constant name, then Throwable.toString, which gives
        // the class name and any message.
        return "Reason: " + reason.name() + " " + super.toString();
    }
}
