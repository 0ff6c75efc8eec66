package com.brisarex.qsign.app.interfaces.models;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.google.common.base.Optional;

import documents.Document;

public interface OptionalSourceModel extends ObservableModel {
    Optional<Document> getSourceOption();

    void setSourceOption(Optional<Document> document);
}
