/*
 * JAXB bean pairing a hash algorithm name with the digest bytes, which JAXB writes as base64.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Odtlacok dat (napr. certifikatu) s nazvom hashovacieho algoritmu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataDigest", propOrder = { "algorithmName", "digest" })
public class DataDigest {

    protected String algorithmName;
    protected byte[] digest;

    // JAXB needs this constructor to create instances while reading.
    public DataDigest() {
    }

    // Stores the given array as it is, without copying it.
    public DataDigest(String algorithmName, byte[] digest) {
        this.algorithmName = algorithmName;
        this.digest = digest;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }

    public byte[] getDigest() {
        return digest;
    }
}
