/*
 * Five validation outcomes shared by signature and time stamp results.
 */
package com.brisarex.qsign.web.verify;

public enum SignatureValidationStatus
{
    VALID, INVALID, INCOMPLETE_VALIDATION, INCOMPLETE_AUTOMATIC_VALIDATION, UNABLE_TO_VERIFY
}
