/*
 * QSignRuntimeException subtype that takes no arguments and always carries one fixed message.
 */
package com.brisarex.crypto.exceptions;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;

public class CertificateNotValidException extends QSignRuntimeException {

    public CertificateNotValidException() {
        super("neplatny certifikat");
    }
}
