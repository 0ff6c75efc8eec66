/*
 * QSign exception raised when neither an embedded nor a supplied stylesheet is available for the
 * document.
 */
package com.brisarex.documentconversion;

import com.brisarex.qsign.qsigncommons.exceptions.QSignUnexpectedException;

public class XsltNotFoundException extends QSignUnexpectedException {

    public XsltNotFoundException() {
        super("Nenašla sa zobrazovacia transformácia. Dokument nie je možné zobraziť.");
    }

}
