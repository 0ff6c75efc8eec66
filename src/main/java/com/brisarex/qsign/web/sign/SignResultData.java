/*
 * Mutable outcome of a sign call: a SignResult status, a message, the signed bytes and a document
 * name, each with a getter and a setter. Any field the caller never sets stays null.
 */
package com.brisarex.qsign.web.sign;

public class SignResultData {
    private String documentName;
    private SignResult result;
    private byte[] signedData;
    private String message;

    public SignResultData() {
    }

    /**
     * Sets only the status and message; documentName and signedData stay null until their setters
     * run.
     */
    public SignResultData(SignResult result, String message) {
        this.result = result;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public SignResult getResult() {
        return result;
    }

    public void setResult(SignResult result) {
        this.result = result;
    }

    public byte[] getSignedData() {
        return signedData;
    }

    /**
     * Stores the array reference as given, so later edits to that array show through
     * getSignedData.
     */
    public void setSignedData(byte[] signedData) {
        this.signedData = signedData;
    }


}
