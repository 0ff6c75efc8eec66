/*
 * Mutable outcome of a document check, carrying validity, well-formedness and an accumulated
 * message.
 */
package com.brisarex.document;

/**
 * Holds the result of document validation.
 * 
 */
public class ValidationResult {
    private boolean valid;
    boolean wellFormed;
    String message;

    public ValidationResult(boolean valid, boolean wellFormed) {
        this.valid = valid;
        this.wellFormed = wellFormed;
        // The message starts empty rather than null, so the first appendMessage adds no leading
        // separator.
        this.message = "";
    }

    public ValidationResult(boolean valid, boolean wellFormed, String message) {
        this.valid = valid;
        this.wellFormed = wellFormed;
        this.message = message;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isWellFormed() {
        return wellFormed;
    }

    public void setValid(boolean b) {
        valid = b;
    }

    public void appendMessage(String msg) {
        // Adds the platform line separator only when a non-empty message already exists; e.g.
        // appending "a" and then "b" to "" gives "a", a separator, then "b".
        message = ((message != null && !message.isEmpty() ? message + System.lineSeparator() : "") + msg);
    }

    public String getMessage() {
        return message;
    }
}
