/*
 * Base outcome for insert operations: a status from InsertResult plus a message, set either by the
 * constructor or by setters. The subclasses InsertCertificateResult, InsertXsdResult and
 * InsertXsltResult add the entity that was inserted.
 */
package com.brisarex.qsign.web.insert;

public class InsertDataResult {
    private InsertResult result;
    private String message;

    public enum InsertResult {
        OK,
        ERROR,
        SERVICE_IS_NOT_INIT,
        ERROR_INVALID_PARAMETERS
    }

    /**
     * Leaves result and message null until setResult and setMessage are called.
     */
    public InsertDataResult() {
    }

    /**
     * Stores both values as given, with no null check, so a null result is kept.
     */
    public InsertDataResult(InsertDataResult.InsertResult result, String message) {
        this.result = result;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public InsertDataResult.InsertResult getResult() {
        return result;
    }

    public void setResult(InsertDataResult.InsertResult result) {
        this.result = result;
    }


}
