/*
 * Status codes for a hash calculation, which keep parameter, database, signature type and document
 * format failures apart from the generic ERROR.
 */
package com.brisarex.qsign.web.sign;

public enum CalculateHashResult {
    OK,
    SERVICE_IS_NOT_INIT,
    ERROR_INVALID_PARAMETERS,
    ERROR_DATABASE,
    ERROR_SIGNATURE_TYPE_NOT_SUPPORTED,
    ERROR_INVALID_DOCUMENT_FORMAT,
    ERROR
}
