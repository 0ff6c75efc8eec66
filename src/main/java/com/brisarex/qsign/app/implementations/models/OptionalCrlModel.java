/*
 * Holds an optional document, exposed as getCrl and setCrl, which stays absent until set.
 */
package com.brisarex.qsign.app.implementations.models;

import app.document2.Document2;
import com.brisarex.components.mvcpattern.BaseModel;
import com.google.common.base.Optional;

public class OptionalCrlModel extends BaseModel {
    private Optional<Document2> crl = Optional.absent();

    public Optional<Document2> getCrl() {
        return crl;
    }

    public void setCrl(Optional<Document2> crl) {
        this.crl = crl;
    }
}
