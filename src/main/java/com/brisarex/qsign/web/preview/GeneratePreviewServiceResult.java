/*
 * Groups the status codes a preview generation call can return, including the unsupported-format
 * and missing-resource cases.
 */
package com.brisarex.qsign.web.preview;

public class GeneratePreviewServiceResult {
    public enum GeneratePreviewResult {
        OK,
        ERROR,
        SERVICE_IS_NOT_INIT,
        ERROR_INVALID_PARAMETERS,
        NOT_SUPPORTED_FORMAT,
        UNABLE_FIND_RESOURCE,
    }
}
