/*
 * Gathers the outcome of each trusted list checked in one run into a single overall result.
 * addResult keeps every CheckOneTrustedListResult in arrival order. For each non-OK entry it also
 * switches the overall status to PROCESSED_WITH_ERRORS and appends that entry's description to an
 * error buffer. toString prints the overall status and then one line per list.
 */
package com.brisarex.msgfw.qsignentity.trustedList;

import java.util.ArrayList;
import java.util.List;

public class CheckEidasTrustedListResult {


    public enum CheckEidasTrustedListStatus {
        OK,
        PROCESSED_WITH_ERRORS
    }

    /**
     * Starts as OK and can only move to PROCESSED_WITH_ERRORS; nothing sets it back.
     */
    private CheckEidasTrustedListStatus status = CheckEidasTrustedListStatus.OK;
    /**
     * Holds the descriptions of failed lists, each followed by a line separator.
     */
    private StringBuilder errors = new StringBuilder();


    private final List<CheckOneTrustedListResult> results = new ArrayList<>();

    public CheckEidasTrustedListResult() {
        errors = new StringBuilder();
    }

    /**
     * Failed results are kept as well. For example, adding an OK result and then a CANNOT_DOWNLOAD
     * result leaves two entries, one error line and status PROCESSED_WITH_ERRORS.
     */
    public void addResult(CheckOneTrustedListResult result) {
        if (result.getStatus() != CheckOneTrustedListResult.CheckOneTrustedListStatus.OK) {
            status = CheckEidasTrustedListStatus.PROCESSED_WITH_ERRORS;
            errors.append(result.getDescription());
            errors.append(System.lineSeparator());
        }
        results.add(result);
    }

    public List<CheckOneTrustedListResult> getResults() {
        return results;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(System.lineSeparator());
        result.append("---------- Trusted list processing overall result ----------");
        result.append(System.lineSeparator());
        result.append(status);
        result.append(System.lineSeparator());
        for (CheckOneTrustedListResult item : this.getResults()) {
            result.append("Trusted list processed with Status: ");
            result.append(item.getStatus());
            result.append(" from URL: ");
            result.append(item.getUrl());
            result.append(" Description: ");
            result.append(item.getDescription());
            result.append(System.lineSeparator());
        }
        result.append("------------------------------------------------------------");
        return result.toString();
    }
}
