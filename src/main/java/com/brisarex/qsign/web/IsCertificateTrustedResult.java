/*
 * Holder class whose only member is the trust-check status enum.
 */
package com.brisarex.qsign.web;

public class IsCertificateTrustedResult {

    public enum IsCertificateTrustedResultEnum {
        OK, ERROR, SERVICE_IS_NOT_INIT
    }

}
