/*
 * Observable model that holds an optional source document, using Guava Optional so that a missing
 * document is explicit rather than null.
 */
package com.brisarex.qsign.app.interfaces.models;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.google.common.base.Optional;

import app.document2.Document2;

public interface OptionalSourceModel extends ObservableModel {
    Optional<Document2> getSourceOption();

    void setSourceOption(Optional<Document2> document);
}
