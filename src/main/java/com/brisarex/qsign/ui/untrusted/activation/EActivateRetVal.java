package com.brisarex.qsign.ui.untrusted.activation;

/**
 * The activation server's answer to an activation request ({@link AppActivator#activateThroughWebService}).
 */
public enum EActivateRetVal {
    /** Activated: the licence file is written. */
    OK,
    /** The server could not read the request. */
    CANNOT_PARSE_REGISTRATION_CODE,
    INVALID_PRODUCT_KEY,
    PRODUCT_KEY_ALREADY_USED,
    /** The server failed, or answered with no valid licence. */
    SERVER_ERROR,
    /** An answer the program does not know. */
    UNKNOWN_ERROR
}
