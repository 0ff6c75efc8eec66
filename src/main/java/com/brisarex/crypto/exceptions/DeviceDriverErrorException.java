/*
 * TokenException subtype for driver errors. It offers message, message-with-cause and cause-only
 * forms, all forwarded to the parent.
 */
package com.brisarex.crypto.exceptions;

public class DeviceDriverErrorException extends TokenException {
    public DeviceDriverErrorException(String message) {
        super(message);
    }

    public DeviceDriverErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public DeviceDriverErrorException(Throwable cause) {
        super(cause);
    }
}
