/*
 * Builds JAX-WS client proxies for the document-provider service. The static initializer parses a
 * fixed WSDL URL once. If that URL is malformed, the error is stored instead of thrown, so loading
 * the class never fails. Only the constructors without a URL argument rethrow it, through
 * __getWsdlLocation. getDocumentProviderPort then returns an IDocumentProvider proxy bound to the
 * named port.
 */
package com.brisarex.qsign.wsclient;

import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "DocumentProvider",
                  wsdlLocation = "file:/C:/ProgramData/Jenkins/workspace/QSign_5.3.23_Branch_Client/app-standalone/qsign-app/src/main/resources/wsdl/DocumentProvider_v2.wsdl",
                  targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration")
public class DocumentProvider extends Service {

    private final static URL DOCUMENTPROVIDER_WSDL_LOCATION;
    /**
     * Non-null only when URL parsing failed; in that case the URL field is null.
     */
    private final static WebServiceException DOCUMENTPROVIDER_EXCEPTION;
    /**
     * Default service name for the constructors that take none; it must match the service element
     * in the WSDL.
     */
    private final static QName DOCUMENTPROVIDER_QNAME = new QName("http://web.qsign.brisarex.com/QSign/RegistryIntegration", "DocumentProvider");

    static {
        // Locals let each final field be assigned exactly once after the try/catch.
        URL url = null;
        WebServiceException e = null;
        try {
            url = new URL(
                    "file:/C:/ProgramData/Jenkins/workspace/QSign_5.3.23_Branch_Client/app-standalone/qsign-app/src/main/resources/wsdl/DocumentProvider_v2.wsdl");
        } catch (MalformedURLException ex) {
            // Wrapping in the unchecked WebServiceException lets the error be rethrown later
            // without a throws clause.
            e = new WebServiceException(ex);
        }
        DOCUMENTPROVIDER_WSDL_LOCATION = url;
        DOCUMENTPROVIDER_EXCEPTION = e;
    }

    /**
     * Throws the stored exception here if the built-in URL was malformed.
     */
    public DocumentProvider() {
        super(__getWsdlLocation(), DOCUMENTPROVIDER_QNAME);
    }

    public DocumentProvider(WebServiceFeature... features) {
        super(__getWsdlLocation(), DOCUMENTPROVIDER_QNAME, features);
    }

    /**
     * A caller-supplied URL bypasses the built-in location, so the stored exception never
     * surfaces.
     */
    public DocumentProvider(URL wsdlLocation) {
        super(wsdlLocation, DOCUMENTPROVIDER_QNAME);
    }

    public DocumentProvider(URL wsdlLocation, WebServiceFeature... features) {
        super(wsdlLocation, DOCUMENTPROVIDER_QNAME, features);
    }

    public DocumentProvider(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public DocumentProvider(URL wsdlLocation, QName serviceName, WebServiceFeature... features) {
        super(wsdlLocation, serviceName, features);
    }

    /**
     * @return returns IDocumentProvider
     */
    @WebEndpoint(name = "DocumentProviderPort")
    public IDocumentProvider getDocumentProviderPort() {
        // The port QName must match a port in the WSDL, or getPort throws WebServiceException.
        return super.getPort(new QName("http://web.qsign.brisarex.com/QSign/RegistryIntegration", "DocumentProviderPort"), IDocumentProvider.class);
    }

    /**
     * @param features A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return returns IDocumentProvider
     */
    @WebEndpoint(name = "DocumentProviderPort")
    public IDocumentProvider getDocumentProviderPort(WebServiceFeature... features) {
        // The features configure only this returned proxy.
        return super.getPort(new QName("http://web.qsign.brisarex.com/QSign/RegistryIntegration", "DocumentProviderPort"), IDocumentProvider.class, features);
    }

    /**
     * Static because it runs inside super(...) arguments, before the instance exists.
     */
    private static URL __getWsdlLocation() {
        if (DOCUMENTPROVIDER_EXCEPTION != null) {
            // Every call rethrows the same exception instance.
            throw DOCUMENTPROVIDER_EXCEPTION;
        }
        return DOCUMENTPROVIDER_WSDL_LOCATION;
    }

}
