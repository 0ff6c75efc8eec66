/*
 * Container and packaging kinds, as plain constants without behavior.
 */
package com.brisarex.qsign.web.common;

public enum ContainerType  {
    Implicit, ZEP_SK, ASiCs, ASiCe, PAdES, XAdES_SK, XAdES_ETSI, ZEP_SK_INTERNAL;
}
