/*
 * Creates JAX-WS proxies for the conversion web service. The static block looks up the WSDL
 * resource once. If the resource is missing, it stores an exception rather than failing class
 * loading. The no-argument constructor rethrows that exception, while the URL constructor skips
 * the check. Each getQConversionWebServicePort call asks the Service base class for a proxy
 * implementing QConversionWebService.
 */
package com.brisarex.qsign.wsclient.qconversionws;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "QConversionWebService",
                  wsdlLocation = "/wsdl/QConversionWebService.wsdl",
                  targetNamespace = "http://webservices.server.qconversion.brisarex.com/")
public class QConversionWebService_Service extends Service {

    private final static URL QCONVERSIONWEBSERVICE_WSDL_LOCATION;
    private final static WebServiceException QCONVERSIONWEBSERVICE_EXCEPTION;
    private final static QName QCONVERSIONWEBSERVICE_QNAME = new QName("http://webservices.server.qconversion.brisarex.com/", "QConversionWebService");

    static {
        // A leading slash resolves the path from the classpath root, not from this class's
        // package.
        URL url = QConversionWebService_Service.class.getResource("/wsdl/QConversionWebService.wsdl");
        WebServiceException e = null;
        // Throwing here would make the class unusable even for callers who pass their own WSDL
        // URL, so the error is kept for later.
        if (url == null) {
            e = new WebServiceException("Cannot find '/wsdl/QConversionWebService.wsdl' wsdl. Place the resource correctly in the classpath.");
        }
        QCONVERSIONWEBSERVICE_WSDL_LOCATION = url;
        QCONVERSIONWEBSERVICE_EXCEPTION = e;
    }

    public QConversionWebService_Service() {
        super(__getWsdlLocation(), QCONVERSIONWEBSERVICE_QNAME);
    }

    public QConversionWebService_Service(URL wsdlLocation) {
        super(wsdlLocation, QCONVERSIONWEBSERVICE_QNAME);
    }

    /**
     * @return returns QConversionWebService
     */
    @WebEndpoint(name = "QConversionWebServicePort")
    public QConversionWebService getQConversionWebServicePort() {
        // The port QName must match a port name in the WSDL, or no proxy can be created.
        return super.getPort(new QName("http://webservices.server.qconversion.brisarex.com/", "QConversionWebServicePort"), QConversionWebService.class);
    }

    /**
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns QConversionWebService
     */
    @WebEndpoint(name = "QConversionWebServicePort")
    public QConversionWebService getQConversionWebServicePort(WebServiceFeature... features) {
        return super.getPort(new QName("http://webservices.server.qconversion.brisarex.com/", "QConversionWebServicePort"), QConversionWebService.class, features);
    }

    /**
     * Throws the stored exception when the bundled WSDL was not found.
     */
    private static URL __getWsdlLocation() {
        if (QCONVERSIONWEBSERVICE_EXCEPTION != null) {
            throw QCONVERSIONWEBSERVICE_EXCEPTION;
        }
        return QCONVERSIONWEBSERVICE_WSDL_LOCATION;
    }

}
