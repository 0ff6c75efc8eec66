/*
 * Result codes stored by VerifyReport and VerifyServiceResultV4: OK or one of six other codes.
 */
package com.brisarex.qsign.web.verify;

public enum VerifyResult
{
    OK,

    ERROR,

    SERVICE_IS_NOT_INIT,

    ERROR_INVALID_PARAMETERS,

    ERROR_SIGNATURE_TYPE_NOT_SUPPORTED,

    ERROR_UNABLE_TO_FIND_SIGN_POLICY,

    ERROR_INVALID_TRUSTED_LIST
}
