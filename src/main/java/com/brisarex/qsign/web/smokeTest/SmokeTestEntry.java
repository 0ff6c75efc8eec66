/*
 * Severity levels for one smoke test entry: INFO, WARN and ERROR.
 */
package com.brisarex.qsign.web.smokeTest;

public class SmokeTestEntry {
    public enum SmokeTestEntryEnum {
        INFO,
        WARN,
        ERROR
    }
}
