package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

/**
 * Vseobecne nastavenia aplikacie (okno Nastavenia).
 */
public interface SettingsModelInterface extends ObservableModel {

    /** Sposob urcenia nazvu podpisaneho dokumentu; ulozeny ako poradove cislo. */
    enum SIGNED_DOCUMENT_NAME_STRATEGY {
        /**
         * Append new constants only; reordering or removing one changes what the stored numbers
         * mean.
         */
        ASK, COMPUTE
    }

    /** Sposob pripojenia na internet; ulozeny ako poradove cislo. */
    enum CONNECTION_TYPE {
        /**
         * Append only: PROXY_SERVER is stored as 1.
         */
        DIRECT, PROXY_SERVER
    }

    Boolean getAutoUpdate();

    void setAutoUpdate(Boolean autoUpdate);

    Boolean getOcspAllowed();

    void setOcspAllowed(Boolean ocspAllowed);

    Boolean getUnrecommendedDocumentsWarning();

    void setUnrecommendedDocumentsWarning(Boolean unrecommendedDocumentsWarning);

    int getPdfSignProfile();

    void setPdfSignProfile(int pdfSignProfile);

    int getSignatureContainer();

    void setSignatureContainer(int containerType);

    int getXadesSignatureContainer();

    void setXadesSignatureContainer(int containerType);

    SIGNED_DOCUMENT_NAME_STRATEGY getSignedDocumentNameStrategy();

    void setSignedDocumentNameStrategy(SIGNED_DOCUMENT_NAME_STRATEGY strategy);

    String getSignedDocumentSaveLocation();

    void setSignedDocumentSaveLocation(String location);

    String getSignedDocumentNameTemplate();

    void setSignedDocumentNameTemplate(String template);

    CONNECTION_TYPE getConnectionType();

    void setConnectionType(CONNECTION_TYPE connectionType);

    void loadSettings();

    void save();

    // The settings panel reads the model under the names of its own view model; they are the same values as
    // the ones the settings controller writes (see app.settings.controllers.SettingsController#applySettings).

    default int getPdfProfileIndex() {
        // The profile index is the stored PDF sign profile number, unchanged.
        return getPdfSignProfile();
    }

    default int getCadesContainer() {
        return getSignatureContainer();
    }

    default int getXadesContainer() {
        return getXadesSignatureContainer();
    }

    default String getFilesaveTemplate() {
        return getSignedDocumentNameTemplate();
    }

    default String getFilesaveLocation() {
        return getSignedDocumentSaveLocation();
    }

    /**
     * Reads the unrecommended-documents warning, not a separate flag.
     */
    default Boolean getUnusedFlag() {
        return getUnrecommendedDocumentsWarning();
    }

    /**
     * Same value as getAutoUpdate under a plural name.
     */
    default Boolean getAutoUpdates() {
        return getAutoUpdate();
    }

    default Boolean getUseOcsp() {
        return getOcspAllowed();
    }
}
