/*
 * JAXB bean that reports the basic cryptographic check of one signature. It records whether the
 * signature value and the digest validated, each as a ThreeStateEnum, together with the digest and
 * encryption algorithm names and the signature value as strings. The annotation fixes the XML
 * element order, which differs from the order in which the fields are declared.
 */
package com.brisarex.qsign.web.verify;

import com.brisarex.qsign.web.common.ThreeStateEnum;

import javax.xml.bind.annotation.XmlType;

/**
 * Each name here must match a bean property name, and JAXB rejects a propOrder that leaves out a
 * mapped property, so a new property needs an entry here. digestAlgorithm is written before
 * encryptionAlgorithm, although the fields are declared the other way round.
 */
@XmlType(propOrder = {
        "signatureValid",
        "digestValid",
        "digestAlgorithm",
        "encryptionAlgorithm",
        "signatureValue",
})
public class BasicSignatureInfoV4 {
    private ThreeStateEnum signatureValid;
    private ThreeStateEnum digestValid;
    private String encryptionAlgorithm;
    private String digestAlgorithm;
    private String signatureValue;

    public BasicSignatureInfoV4() {
    }

    // The parameter order puts digestValid first and signatureValid second, unlike the field
    // order. Swapping the first two arguments compiles without error but mixes up the two flags.
    public BasicSignatureInfoV4(ThreeStateEnum digestValid, ThreeStateEnum signatureValid, String encryptionAlgorithm,
                                String digestAlgorithm, String signatureValue) {
        this.signatureValid = signatureValid;
        this.encryptionAlgorithm = encryptionAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
        this.signatureValue = signatureValue;
        this.digestValid = digestValid;
    }

    public ThreeStateEnum getSignatureValid() {
        return signatureValid;
    }

    public void setSignatureValid(ThreeStateEnum signatureValid) {
        this.signatureValid = signatureValid;
    }

    public String getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    public void setEncryptionAlgorithm(String encryptionAlgorithm) {
        this.encryptionAlgorithm = encryptionAlgorithm;
    }

    public String getDigestAlgorithm() {
        return digestAlgorithm;
    }

    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    public ThreeStateEnum getDigestValid() {
        return digestValid;
    }

    public void setDigestValid(ThreeStateEnum digestValid) {
        this.digestValid = digestValid;
    }
}
