/*
 * Holds an optional document behind the optional-source interface; it starts absent.
 */
package com.brisarex.qsign.app.implementations.models;

import app.document2.Document2;
import com.brisarex.components.mvcpattern.BaseModel;
import com.brisarex.qsign.app.interfaces.models.OptionalSourceModel;
import com.google.common.base.Optional;

public class CrlOptionalModel extends BaseModel implements OptionalSourceModel {
    private Optional<Document2> crl = Optional.absent();

    @Override
    public Optional<Document2> getSourceOption() {
        return crl;
    }

    @Override
    public void setSourceOption(Optional<Document2> crl) {
        this.crl = crl;
    }
}
