/*
 * Declares the three operations of the registry-integration port: fetch a document by token and
 * id, upload signature bytes with a MIME type, and report a signing failure with a description.
 * JAX-WS maps each method's parameters into the request wrapper class named in its annotations and
 * reads the reply from the response wrapper. For getDocument, the GetDocumentResult element is
 * returned. The other two methods return nothing, and their response wrappers hold no fields.
 * Proxies from DocumentProvider.getDocumentProviderPort implement this interface.
 */
package com.brisarex.qsign.wsclient;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * The name and namespace must match the WSDL portType, or the proxy cannot bind to the port.
 */
@WebService(name = "IDocumentProvider", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration")
@XmlSeeAlso({
    // Loads the classes registered by ObjectFactory into the JAXB context, so the wrapper element
    // types resolve during marshalling.
    ObjectFactory.class
})
public interface IDocumentProvider {

    /**
     * 
     * @param token
     * @param id
     * @return returns com.brisarex.qsign.wsclient.GetDocumentResponseType
     */
    @WebMethod(operationName = "GetDocument", action = "http://web.qsign.brisarex.com/QSign/RegistryIntegration/IDocumentProvider/GetDocument")
    @WebResult(name = "GetDocumentResult", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration")
    @RequestWrapper(localName = "GetDocument", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.GetDocument")
    @ResponseWrapper(localName = "GetDocumentResponse", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.GetDocumentResponse")
    public GetDocumentResponseType getDocument(@WebParam(name = "token", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String token,
            @WebParam(name = "id", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String id);

    /**
     * 
     * @param token
     * @param id
     * @param content
     * @param mimeType
     */
    @WebMethod(operationName = "UploadSignature", action = "http://web.qsign.brisarex.com/QSign/RegistryIntegration/IDocumentProvider/UploadSignature")
    @RequestWrapper(localName = "UploadSignature", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.UploadSignature")
    @ResponseWrapper(localName = "UploadSignatureResponse", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.UploadSignatureResponse")
    public void uploadSignature(@WebParam(name = "token", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String token,
            @WebParam(name = "id", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String id,
            @WebParam(name = "content", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") byte[] content,
            @WebParam(name = "mimeType", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String mimeType);

    /**
     * 
     * @param token
     * @param id
     * @param description
     */
    @WebMethod(operationName = "SigningFailed", action = "http://web.qsign.brisarex.com/QSign/RegistryIntegration/IDocumentProvider/SigningFailed")
    @RequestWrapper(localName = "SigningFailed", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.SigningFailed")
    @ResponseWrapper(localName = "SigningFailedResponse", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", className = "com.brisarex.qsign.wsclient.SigningFailedResponse")
    public void signingFailed(@WebParam(name = "token", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String token,
            @WebParam(name = "id", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String id,
            @WebParam(name = "description", targetNamespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration") String description);

}
