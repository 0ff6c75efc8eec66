/*
 * Groups the status codes that a document conversion service can report.
 */
package com.brisarex.qsign.web.convert;

public class ConvertServiceResult {
    public enum ConvertServiceResultEnum {
        OK,
        SERVICE_IS_NOT_INIT,
        ERROR,
        CANNOT_CONVERT_DOCUMENT
    }
}
