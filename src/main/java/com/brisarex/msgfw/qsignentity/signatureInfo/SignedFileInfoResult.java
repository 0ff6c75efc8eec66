/*
 * Lists the outcomes a signed-file information step can report, from success to an unsupported
 * signature type.
 */
package com.brisarex.msgfw.qsignentity.signatureInfo;

public class SignedFileInfoResult {
    public enum ResultType{
        PROCESS_OK,
        COMPONENT_PROCESS_ERROR,
        UNABLE_TO_PARSE,
        UNSUPPORTED_SIGNATURE_TYPE
    }
}
