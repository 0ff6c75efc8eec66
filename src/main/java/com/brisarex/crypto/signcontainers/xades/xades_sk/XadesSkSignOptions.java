package com.brisarex.crypto.signcontainers.xades.xades_sk;

import com.brisarex.crypto.signcontainers.xades.AbstractXadesBuilder;
import com.brisarex.qsign.web.common.QSignXadesZepSignatureParameters;
import com.brisarex.qsign.web.common.ValidationOptions;

public class XadesSkSignOptions extends AbstractXadesBuilder<XadesSkSignOptions> {
    protected String dataName;
    protected String      dataDescription;
    protected XadesSkVersion              version;
    public static XadesSkSignOptions fromCommon(QSignXadesZepSignatureParameters signatureParameter) {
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

}
