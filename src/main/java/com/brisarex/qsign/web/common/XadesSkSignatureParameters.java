/*
 * Settings for a XAdES SK signature: name, description and format version, with validationOptions
 * starting as null.
 */
package com.brisarex.qsign.web.common;

import com.brisarex.crypto.signcontainers.xades.xades_sk.XadesSkVersion;

public class XadesSkSignatureParameters {
    private String name;
    private String description;
    private XadesSkVersion version;
    private ValidationOptions validationOptions = null;

    /**
     * Version used by the no-argument constructor.
     */
    private static final XadesSkVersion DEFAULT_VERSION = XadesSkVersion.V1_1;

    // no name or description, default version
    public XadesSkSignatureParameters() {
        // Chains to the five-argument constructor, giving a null name and description and version
        // V1_1.
        this(null, null, null, null, DEFAULT_VERSION);
    }

    public XadesSkSignatureParameters(String name, String description, String caCertificate, String chainZipBase64, XadesSkVersion version) {
        this.name = name;
        this.description = description;
        this.version = version;
    }

    public XadesSkVersion getVersion() {
        return version;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setVersion(XadesSkVersion version) {
        this.version = version;
    }
}
