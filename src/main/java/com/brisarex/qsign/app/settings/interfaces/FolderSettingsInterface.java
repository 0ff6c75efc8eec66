package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

import app.document2.Document2;

/**
 * Vyber suboru s formularmi (balik XSD a XSLT) na import.
 */
public interface FolderSettingsInterface extends ObservableModel {

    void setDocument(Document2 document);

    /** Vybrany subor, alebo null. */
    Document2 getDocument();

    /**
     * Lets observers of this model know the selected file has changed.
     */
    void notifyChanged();
}
