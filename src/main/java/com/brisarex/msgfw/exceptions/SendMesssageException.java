/*
 * Unchecked exception with an optional message; callers need not declare or catch it.
 */
package com.brisarex.msgfw.exceptions;

public class SendMesssageException extends RuntimeException {

    public SendMesssageException() {
    }

    public SendMesssageException(String message) {
        super(message);
    }
}
