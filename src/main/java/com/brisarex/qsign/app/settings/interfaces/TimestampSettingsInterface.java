package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

import app.enums.SignatureFormat;

/**
 * Podpisovy profil: nazov, format podpisu, pridanie casovej peciatky z vybraneho servera a pouzitie podpisovej politiky.
 */
public interface TimestampSettingsInterface extends ObservableModel<String> {

    String getTitle();

    void setTitle(String title);

    SignatureFormat getSignatureFormat();

    void setSignatureFormat(SignatureFormat signatureFormat);

    /** Ci sa k podpisu prida casova peciatka. */
    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** Identifikator vybraneho servera casovych peciatok (null, ak nie je vybrany). */
    String getTimeStampId();

    /** Vybrany server casovych peciatok; profil s casovou peciatkou ho vyzaduje. */
    String getUrl();

    /**
     * In the profile panel, null leaves the current server selection unchanged.
     */
    void setUrl(String url);

    /** Ci sa pouzije podpisova politika. */
    boolean isSecure();

    void setSecure(boolean secure);

    /** Identifikator pouzitej podpisovej politiky. */
    int getPort();

    /**
     * The profile panel returns -1 from getPort when no policy is selected and ignores negative
     * values in setPort.
     */
    void setPort(int port);
}
