/*
 * Unchecked error thrown when a response's content type is missing or not accepted.
 */
package com.brisarex.networking;

public class InvalidContentTypeException extends RuntimeException {

    public InvalidContentTypeException(String msg) {
        super(msg);
    }

}
