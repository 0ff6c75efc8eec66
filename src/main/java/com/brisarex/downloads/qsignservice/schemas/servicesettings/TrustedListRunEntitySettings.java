/*
 * Holds trusted-list settings bound by JAXB: a check interval in seconds, the EU TSL URL and an
 * ordering string, a list of DataDigest entries, a trust point and a p7m trusted list as raw
 * bytes. Setters exist only for the interval, the URL and the ordering; the rest are filled by
 * unmarshalling.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia doveryhodnych zoznamov (EU TSL a stary slovensky TSL).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TrustedListRunEntitySettings", propOrder = { "verifyIntervalSec", "euTslUrl", "euTslOrderByVerify",
        "euTrustedCertificateOjeu", "trustPoint", "trustedListp7M" })
public class TrustedListRunEntitySettings {

    // Stored as Integer even though its setter accepts a BigInteger.
    protected Integer verifyIntervalSec;
    protected String euTslUrl;
    protected String euTslOrderByVerify;
    // Each euTrustedCertificateOjeu element becomes one DataDigest entry, in XML order.
    protected List<DataDigest> euTrustedCertificateOjeu;
    // trustPoint and trustedListp7M are raw bytes with getters only.
    protected byte[] trustPoint;
    protected byte[] trustedListp7M;

    public Integer getVerifyIntervalSec() {
        return verifyIntervalSec;
    }

    // Narrows with intValue, which keeps only the low 32 bits, so 2^32 + 5 becomes 5; null stays
    // null, which keeps an absent interval distinguishable from zero.
    public void setVerifyIntervalSec(BigInteger value) {
        this.verifyIntervalSec = value == null ? null : value.intValue();
    }

    public String getEuTslUrl() {
        return euTslUrl;
    }

    public void setEuTslUrl(String value) {
        this.euTslUrl = value;
    }

    public String getEuTslOrderByVerify() {
        return euTslOrderByVerify;
    }

    public void setEuTslOrderByVerify(String value) {
        this.euTslOrderByVerify = value;
    }

    public List<DataDigest> getEuTrustedCertificateOjeu() {
        // Lazily created like the other JAXB lists here, so the getter never returns null.
        if (euTrustedCertificateOjeu == null) {
            euTrustedCertificateOjeu = new ArrayList<DataDigest>();
        }
        return this.euTrustedCertificateOjeu;
    }

    public byte[] getTrustPoint() {
        return trustPoint;
    }

    public byte[] getTrustedListp7M() {
        return trustedListp7M;
    }
}
