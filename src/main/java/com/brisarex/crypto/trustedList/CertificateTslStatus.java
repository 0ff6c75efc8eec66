package com.brisarex.crypto.trustedList;

public enum CertificateTslStatus {
    /** Certifikat je dôveryhodný. */
    TRUSTED,
    /** Certifikat nie je dôveryhodný. */
    NOT_TRUSTED,
    /** Klient vráti ak sa nepodarí nájsť history record. */
    CAN_NOT_FIND_HISTORY_RECORD;


    /**
     * Maps a plain trust decision, so it never yields CAN_NOT_FIND_HISTORY_RECORD.
     */
    public static CertificateTslStatus valueOf(boolean trusted) {
        return trusted ? TRUSTED : NOT_TRUSTED;
    }
}
