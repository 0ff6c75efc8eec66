/*
 * Overall smoke test outcome codes: OK, ERROR, or service not initialised.
 */
package com.brisarex.qsign.web.smokeTest;

public class SmokeTestResult {
    public enum SmokeTestResultEnum {
        OK,
        ERROR,
        SERVICE_IS_NOT_INIT
    }
}
