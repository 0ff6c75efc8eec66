/*
 * Four states describing the outcome of verifying a trusted list.
 */
package com.brisarex.crypto.trustedList;

public enum SkTrustedListStatus {
    NOT_VERIFIED,
    VALID,
    INVALID,
    UNABLE_TO_VERIFY
}
