/*
 * Holds the settings of the service's signing token, bound by JAXB: a thread count, an
 * external-password flag and the token settings typed as P11OrP12.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia podpisovacieho tokenu sluzby (PKCS#11 alebo PKCS#12).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerRunEntitySettings", propOrder = { "threadCount", "externalPassword", "signerTokenSettings" })
public class SignerRunEntitySettings {

    protected Integer threadCount;
    // A boxed Boolean, so isExternalPassword returns null when the element is absent, and unboxing
    // that null in a condition throws NullPointerException.
    protected Boolean externalPassword;
    // Bound from the signerTokenSettings element; null when the XML omits it.
    protected P11OrP12 signerTokenSettings;

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer value) {
        this.threadCount = value;
    }

    public Boolean isExternalPassword() {
        return externalPassword;
    }

    public P11OrP12 getSignerTokenSettings() {
        return signerTokenSettings;
    }

    public void setSignerTokenSettings(P11OrP12 value) {
        this.signerTokenSettings = value;
    }
}
