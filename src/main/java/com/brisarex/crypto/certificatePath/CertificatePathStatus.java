/*
 * Outcomes that CertificatePathValidator.validate assigns to a whole certificate path.
 */
package com.brisarex.crypto.certificatePath;

public enum CertificatePathStatus {
    Valid,
    IncompleteValidation,
    InvalidCertificate,
    InvalidTrustPoint,
    IncompleteAutomaticValidation
}
