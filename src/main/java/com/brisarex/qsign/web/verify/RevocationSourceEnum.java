/*
 * Where revocation status came from: none, a CRL, or an OCSP response.
 */
package com.brisarex.qsign.web.verify;

public enum RevocationSourceEnum {
    NONE,
    CRL,
    OCSP
}
