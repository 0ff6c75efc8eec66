/*
 * The three signature format families, as plain constants without extra data.
 */
package com.brisarex.qsign.web.common;

public enum SignatureFormatEnum {
    CAdES, XAdES, PAdES;
}
