/*
 * Holds the options for one Slovak XAdES signature: the requested format version, an optional name
 * and description for the signed data, and a signature production place built from the inherited
 * verifyResult. XadesSkContainer.createSigner reads the version from here to choose the namespace.
 */
package com.brisarex.crypto.signcontainers.xades.xades_sk;

import com.brisarex.crypto.signcontainers.xades.AbstractXadesBuilder;
import app.xades.XadesBuilder;

import com.brisarex.qsign.web.common.XadesSkSignatureParameters;
import com.brisarex.qsign.web.common.ValidationOptions;

import org.etsi.uri._01903.v1_3.SignatureProductionPlaceType;

public class XadesSkSignOptions extends AbstractXadesBuilder<XadesSkSignOptions> {
    protected String dataName;
    protected String      dataDescription;
    protected XadesSkVersion              version;
    /**
     * Only the version is copied from the request parameters, so dataName and dataDescription stay
     * null until their setters are called.
     */
    public static XadesSkSignOptions fromParameters(XadesSkSignatureParameters signatureParameter) {
        XadesSkSignOptions result = new XadesSkSignOptions();
        result.setVersion(signatureParameter.getVersion());
        return result;
    }

    public XadesSkVersion getVersion() {
        return version;
    }

    public void setVersion(XadesSkVersion version) {
        this.version = version;
    }

    protected ValidationOptions options = null;
    
    public String getDataName() {
        return dataName;
    }

    public String getDataDescription() {
        return dataDescription;
    }

    public void setDataName(String dataName) {
        this.dataName = dataName;
    }

    public void setDataDescription(String dataDescription) {
        this.dataDescription = dataDescription;
    }

    /**
     * @return the signature production place made from the signer details, null when there are none
     */
    public SignatureProductionPlaceType getSignatureProductionPlace() {
        // verifyResult is inherited from AbstractXadesBuilder, and the place is rebuilt from it on
        // every call.
        return verifyResult == null ? null : XadesBuilder.buildSignatureProductionPlace(verifyResult);
    }

}
