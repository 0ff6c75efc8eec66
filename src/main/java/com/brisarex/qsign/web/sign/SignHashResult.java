/*
 * Status codes for signing a hash, from OK through database errors to a generic error.
 */
package com.brisarex.qsign.web.sign;

public enum SignHashResult {
    OK,
    SERVICE_IS_NOT_INIT,
    ERROR_INVALID_PARAMETERS,
    ERROR_DATABASE,
    ERROR,
}
