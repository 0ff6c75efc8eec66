/*
 * Extends BaseModel with a file entry that can be read and replaced as the held document.
 */
package com.brisarex.qsign.app.interfaces.models;

public interface DocumentHolderModel extends BaseModel {
    FileEntryModel getDocument();

    void setDocument(FileEntryModel document);
}
