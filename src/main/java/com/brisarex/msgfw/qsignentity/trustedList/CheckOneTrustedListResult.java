/*
 * Immutable record of how the check of one trusted list ended: a status, a free-text description
 * and the list's file name or URL.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

public class CheckOneTrustedListResult {

    private final CheckOneTrustedListStatus status;
    private final String description;
    private final String url;

    /**
     * CheckEidasTrustedListResult treats OK as the only success. Every other value marks the whole
     * run as processed with errors.
     */
    public enum CheckOneTrustedListStatus {
        OK,
        CANNOT_DOWNLOAD,
        CANNOT_PARSE,
        DOES_NOT_HAVE_SIGNATURE,
        OUTDATED,
        COULD_NOT_VERIFY,
        IS_NOT_VALID,
        COULD_NOT_SAVE,
        ERROR
    }

    public CheckOneTrustedListResult(CheckOneTrustedListStatus status, String description, String url) {
        this.status = status;
        this.description = description;
        this.url = url;
    }

    public CheckOneTrustedListStatus getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
