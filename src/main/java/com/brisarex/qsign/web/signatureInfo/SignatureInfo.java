/*
 * Groups the result codes of reading signature information, including parse failure and an
 * unsupported signature type.
 */
package com.brisarex.qsign.web.signatureInfo;

public class SignatureInfo {
    public enum ResultType {
        PROCESS_OK,
        COMPONENT_PROCESS_ERROR,
        UNABLE_TO_PARSE,
        UNSUPPORTED_SIGNATURE_TYPE,
        SERVICE_IS_NOT_INIT,
    }
}
