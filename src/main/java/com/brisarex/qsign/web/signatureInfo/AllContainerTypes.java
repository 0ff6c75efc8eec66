/*
 * Enumerates signature container kinds and signature format kinds, from CMS to PAdES.
 */
package com.brisarex.qsign.web.signatureInfo;

public enum AllContainerTypes {
    CMS,
    ZEP,
    ASiC,
    ASiCs,
    ASiCe,
    XAdES_SK,
    XAdES_ETSI,
    PAdES
}
