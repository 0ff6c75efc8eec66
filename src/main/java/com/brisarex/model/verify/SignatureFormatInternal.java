package com.brisarex.model.verify;

/**
 * The signature format of a verified signature.
 */
public enum SignatureFormatInternal {
    CAdES,
    XAdES,
    PAdES
}
