/*
 * Holds PKCS#11 token settings bound by JAXB from the service settings XML: the pkcs11Path string,
 * a slot number, a PIN and the certificate path. All four fields keep the element order given by
 * propOrder.
 */
package com.brisarex.downloads.qsignservice.schemas.servicesettings;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Nastavenia PKCS#11 podpisovacieho tokenu.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SignerTokenSettings", propOrder = { "pkcs11Path", "slot", "pin", "signerPathSettings" })
public class SignerTokenSettings {

    protected String pkcs11Path;
    // A boxed Long: null means no slot was given, which is distinct from slot 0.
    protected Long slot;
    // Unlike the other fields here it has no setter, so only unmarshalling or direct field access
    // fills it.
    protected String pin;
    // The same type as in SignerP12TokenSettings, so both token kinds carry the certificate path
    // in one shape.
    protected SignerCertificatePathSettings signerPathSettings;

    public String getPkcs11Path() {
        return pkcs11Path;
    }

    public void setPkcs11Path(String value) {
        this.pkcs11Path = value;
    }

    public Long getSlot() {
        return slot;
    }

    public void setSlot(Long value) {
        this.slot = value;
    }

    public String getPin() {
        return pin;
    }

    public SignerCertificatePathSettings getSignerPathSettings() {
        return signerPathSettings;
    }

    public void setSignerPathSettings(SignerCertificatePathSettings value) {
        this.signerPathSettings = value;
    }
}
