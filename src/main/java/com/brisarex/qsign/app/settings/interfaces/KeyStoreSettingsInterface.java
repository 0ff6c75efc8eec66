package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;

/**
 * Subor nastaveni (XSD alebo XSLT formulara) s udajmi zobrazenymi v zozname formularov.
 *
 * @param <Entity> databazova entita, ktoru subor predstavuje
 */
public interface KeyStoreSettingsInterface<Entity> extends ObservableModel {

    /** Nazov suboru. */
    String getKeyId();

    /** URI, pod ktorym je subor ulozeny. */
    String getSubject();

    /** Obsah suboru. */
    byte[] getCertificateBytes();

    /** Umiestnenie suboru. */
    String getIssuer();

    /** Typ transformacie (pri XSLT). */
    String getCreatedBy();
}
