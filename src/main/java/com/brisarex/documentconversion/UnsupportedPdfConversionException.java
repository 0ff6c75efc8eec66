/*
 * QSign exception raised by ConverterFactory.forFormat for an unlisted format, carrying a fixed
 * Slovak message.
 */
package com.brisarex.documentconversion;

import com.brisarex.qsign.qsigncommons.exceptions.QSignUnexpectedException;

public class UnsupportedPdfConversionException extends QSignUnexpectedException {

    public UnsupportedPdfConversionException() {
        super("Dokument nie je možné skonvertovať do PDF formátu.");
    }

}
