/*
 * JAXB bean with two token fields, written in the order p11Token, p12Token. Each field is set and
 * read on its own, and nothing here stops both, or neither, from being set.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Volba podpisovacieho tokenu: PKCS#11 kniznica alebo PKCS#12 (keystore) subor.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "P11orP12", propOrder = { "p11Token", "p12Token" })
public class P11OrP12 {

    // Null when its element is absent.
    protected SignerTokenSettings p11Token;
    protected SignerP12TokenSettings p12Token;

    public SignerTokenSettings getP11Token() {
        return p11Token;
    }

    public void setP11Token(SignerTokenSettings value) {
        this.p11Token = value;
    }

    public SignerP12TokenSettings getP12Token() {
        return p12Token;
    }

    public void setP12Token(SignerP12TokenSettings value) {
        this.p12Token = value;
    }
}
