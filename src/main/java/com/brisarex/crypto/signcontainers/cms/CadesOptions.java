package com.brisarex.crypto.signcontainers.cms;

import app.crypto.DigestUtils;

/**
 * Triedy na uloženie základných nastavení pre vytváranie podoisu
 *
 * Included signing time do the signature will add a signing time into the signature
 * Included signer location will add a signer location into the signature (if fill values in)
 */
public abstract class CadesOptions {

    /**
     * Holds a digest algorithm OID, not a signature policy; the builder turns it into the digest
     * and JCA signature algorithm names.
     */
    private final String policy;
    private final boolean includeSigningTime;
    private final boolean includeLocation;
    private final CadesPackagingEnum packaging;

    /**
     * Použije predvolený hash algoritmus
     *
     * @param includeSigningTime Vloženie časovej známky do podpisu
     * @param includeLocation Vloženie miesta podpìsu do podpisu (ak chceme aplikovať)
     * @param packaging Typ obalu: Detached or Enveloping
     */
    public CadesOptions(boolean includeSigningTime,  boolean includeLocation, CadesPackagingEnum packaging){
        // Defaults the digest to the SHA-256 OID.
        this (includeSigningTime, includeLocation, packaging, DigestUtils.sha256Oid());
    }

    /**
     * @param includeSigningTime Vloženie časovej známky do podpisu
     * @param includeLocation Vloženie miesta podpìsu do podpisu (ak chceme aplikovať)
     * @param packaging Typ obalu: Detached or Enveloping
     * @param policy Hash algoritmus
     */
    public CadesOptions(boolean includeSigningTime,  boolean includeLocation, CadesPackagingEnum packaging, String policy){
        // No value is checked; a null packaging counts as not Detached, so the content is then
        // encapsulated.
        this.policy = policy;
        this.includeSigningTime = includeSigningTime;
        this.includeLocation = includeLocation;
        this.packaging = packaging;

    }

    public String getPolicy() {
        return policy;
    }

    public boolean isIncludeSigningTime() {
        return includeSigningTime;
    }


    public boolean isIncludeLocation() {
        return includeLocation;
    }

    public CadesPackagingEnum getPackaging() {
        return packaging;
    }
}
