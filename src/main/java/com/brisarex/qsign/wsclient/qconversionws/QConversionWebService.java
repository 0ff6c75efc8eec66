/*
 * Declares the client side of the conversion web service as a JAX-WS service endpoint interface.
 * Callers get a proxy for it from QConversionWebService_Service and call its methods. The runtime
 * packs the arguments into the request wrapper bean named by each @RequestWrapper, for example
 * GetDocument with arg0 and arg1, and unpacks the reply from the bean named by @ResponseWrapper.
 * Three operations return a result object. errorMessage and setSignCertificate return void and
 * carry no @WebResult. Parameters are named arg0 to argN with an empty namespace, so they are sent
 * as unqualified elements in the order each wrapper bean's propOrder sets.
 */
package com.brisarex.qsign.wsclient.qconversionws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and targetNamespace must equal the portType name and namespace in the WSDL. The same
 * namespace is repeated in every wrapper annotation below, and changing one place without the
 * others breaks the match between the proxy, the wrapper beans and the service description.
 */
@WebService(name = "QConversionWebService", targetNamespace = "http://webservices.server.qconversion.brisarex.com/")
@XmlSeeAlso({
    // Pulls this package's ObjectFactory into the JAXB context built for the interface. This makes
    // the element declarations it registers known when the wrapper beans are marshalled and
    // unmarshalled.
    ObjectFactory.class
})
public interface QConversionWebService {

    /**
     * 
     * @param arg0 token
     * @param arg1 document id
     * @return returns com.brisarex.qsign.wsclient.qconversionws.GetDocumentResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getDocument", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.GetDocument")
    @ResponseWrapper(localName = "getDocumentResponse", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.GetDocumentResponse")
    public GetDocumentResult getDocument(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1);

    /**
     * 
     * @param arg0 token
     * @param arg1 document id
     * @return returns com.brisarex.qsign.wsclient.qconversionws.GetDocumentHashResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "getDocumentHash", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.GetDocumentHash")
    @ResponseWrapper(localName = "getDocumentHashResponse", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.GetDocumentHashResponse")
    public GetDocumentHashResult getDocumentHash(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1);

    /**
     * 
     * @param arg0 token
     * @param arg1 document id
     * @param arg2 content
     * @param arg3 mime type
     * @return returns com.brisarex.qsign.wsclient.qconversionws.UploadDocumentResult
     */
    @WebMethod
    @WebResult(targetNamespace = "")
    @RequestWrapper(localName = "uploadDocument", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.UploadDocument")
    @ResponseWrapper(localName = "uploadDocumentResponse", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.UploadDocumentResponse")
    public UploadDocumentResult uploadDocument(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1,
            @WebParam(name = "arg2", targetNamespace = "") byte[] arg2,
            @WebParam(name = "arg3", targetNamespace = "") String arg3);

    /**
     * 
     * @param arg0 token
     * @param arg1 document id
     * @param arg2 message
     */
    @WebMethod
    @RequestWrapper(localName = "errorMessage", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.ErrorMessage")
    @ResponseWrapper(localName = "errorMessageResponse", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.ErrorMessageResponse")
    public void errorMessage(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") String arg1,
            @WebParam(name = "arg2", targetNamespace = "") String arg2);

    /**
     * 
     * @param arg0 certificate id
     * @param arg1 certificate
     */
    @WebMethod
    @RequestWrapper(localName = "setSignCertificate", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.SetSignCertificate")
    @ResponseWrapper(localName = "setSignCertificateResponse", targetNamespace = "http://webservices.server.qconversion.brisarex.com/", className = "com.brisarex.qsign.wsclient.qconversionws.SetSignCertificateResponse")
    public void setSignCertificate(@WebParam(name = "arg0", targetNamespace = "") String arg0,
            @WebParam(name = "arg1", targetNamespace = "") byte[] arg1);

}
