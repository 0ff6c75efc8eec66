/*
 * Holds the outcome of one conversion call in mutable form: a status from ResultType, a free-text
 * message and a SignatureAttachment payload, each written through setters.
 */
package com.brisarex.qsign.web.convert;

import com.brisarex.qsign.web.common.SignatureAttachment;

public class ConvertXmlToXDCServiceResult {
    /**
     * Stays null until setPayload is called, because no constructor sets it.
     */
    private SignatureAttachment payload;
    private ResultType resultType;
    private String message;

    public enum ResultType {
        PROCESS_OK,
        COMPONENT_PROCESS_ERROR,
        SERVICE_IS_NOT_INIT,
        UNABLE_TO_FIND_XSLT_OR_XSD,
        ERROR_INVALID_PARAMETERS,
    }

    public ResultType getResultType() {
        return resultType;
    }

    public void setResultType(ResultType resultType) {
        this.resultType = resultType;
    }

    /**
     * The message can be written here, but no accessor for it is shown in this class.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public SignatureAttachment getPayload() {
        return payload;
    }

    public void setPayload(SignatureAttachment payload) {
        this.payload = payload;
    }
}
