/*
 * Kinds of source a path is validated for; Timestamp affects revocation handling.
 */
package com.brisarex.crypto.certificatePath;

public enum VerifySourceTypeEnum {
    CommonSignature,
    Timestamp,
    TrustedList
}
