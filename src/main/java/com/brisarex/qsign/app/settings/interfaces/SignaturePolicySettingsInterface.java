package com.brisarex.qsign.app.settings.interfaces;

import com.brisarex.components.mvcpattern.ObservableModel;
import com.brisarex.qsign.crypto.policy.SignaturePolicy2;
import com.brisarex.qsign.database.entity.SignaturePolicy;

import java.util.Date;

/**
 * Podpisova politika v zozname politik nastaveni: ulozena politika, jej pravidla a udaje zobrazene v nahlade.
 */
public interface SignaturePolicySettingsInterface extends ObservableModel<Integer> {

    /** Politika ulozena v lokalnej databaze. */
    SignaturePolicy getPolicy();

    /** Nacitane pravidla politiky. */
    SignaturePolicy2 getPolicyRules();

    /**
     * Keyed by Integer; the profile panel keeps that key as its policy id and uses -1 when there
     * is none.
     */
    String getFileName();

    String getName3();

    String getSignatureTitle();

    String getDescription();

    String getCreatedBy();

    String getNote();

    String getModifiedBy();

    Date getCreatedDate();

    Date getModifiedDate();

    Date getExpirationDate();
}
