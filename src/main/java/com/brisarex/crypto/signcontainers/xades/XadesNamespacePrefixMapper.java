/*
 * Tells JAXB which prefix to write for each known XML signature and container namespace, through
 * one shared instance. Several versions of the same namespace family map to one prefix. For
 * example, the v1.0, v1.1 and v2.0 URIs of one family all give "xzep".
 */
package com.brisarex.crypto.signcontainers.xades;

import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

public class XadesNamespacePrefixMapper extends NamespacePrefixMapper {
    private static XadesNamespacePrefixMapper instance;

    /**
     * Singleton
     * @return the shared instance
     */
    public static XadesNamespacePrefixMapper getInstance() {
        // The instance is created on the first call and reused afterwards.
        if (instance == null) {
            instance = new XadesNamespacePrefixMapper();
        }
        return instance;
    }

    private XadesNamespacePrefixMapper() {}

    @Override
    public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
        // The URI is lowercased before matching against lowercase labels, so case differences
        // still match; a null URI throws NullPointerException. The suggestion and requirePrefix
        // arguments are not used.
        switch (namespaceUri.toLowerCase()) {
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.0":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v1.1":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep_data_signatures/v2.0":
                return "xzepds";
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.0":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v1.1":
            case "http://www.ditec.sk/ep/signature_formats/xades_zep/v2.0":
                return "xzep";
            case "http://uri.etsi.org/02918/v1.2.1#":
                return "asic";
            case "http://www.w3.org/2000/09/xmldsig#":
                return "ds";
            case "http://uri.etsi.org/01903/v1.3.2#":
                return "xades";
            case "http://uri.etsi.org/01903/v1.4.1#":
                return "xadesv141";
            case "http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.0":
            case "http://lorronia.gov.sk/def/container/xmldatacontainer+xml/1.1":
                return "xdc";
            // Returning null leaves the prefix choice for unlisted namespaces to JAXB.
            default:
                return null;
        }
    }
}
