package com.brisarex.qsign.wsclient;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * JAXB reads this registry to learn how to build the classes of this package. A context built from
 * the package depends on it.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _SigningFailedDescription_QNAME = new QName("http://web.qsign.brisarex.com/QSign/RegistryIntegration", "description");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brisarex.qsign.wsclient
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetDocument }
     * 
     */
    public GetDocument createGetDocument() {
        return new GetDocument();
    }

    /**
     * Create an instance of {@link GetDocumentResponse }
     * 
     */
    public GetDocumentResponse createGetDocumentResponse() {
        return new GetDocumentResponse();
    }

    /**
     * Create an instance of {@link GetDocumentResponseType }
     * 
     */
    public GetDocumentResponseType createGetDocumentResponseType() {
        return new GetDocumentResponseType();
    }

    /**
     * Create an instance of {@link UploadSignature }
     * 
     */
    public UploadSignature createUploadSignature() {
        return new UploadSignature();
    }

    /**
     * Create an instance of {@link UploadSignatureResponse }
     * 
     */
    public UploadSignatureResponse createUploadSignatureResponse() {
        return new UploadSignatureResponse();
    }

    /**
     * Create an instance of {@link SigningFailed }
     * 
     */
    public SigningFailed createSigningFailed() {
        return new SigningFailed();
    }

    /**
     * Create an instance of {@link SigningFailedResponse }
     * 
     */
    public SigningFailedResponse createSigningFailedResponse() {
        return new SigningFailedResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://web.qsign.brisarex.com/QSign/RegistryIntegration", name = "description", scope = SigningFailed.class)
    public JAXBElement<String> createSigningFailedDescription(String value) {
        // The element name and the SigningFailed scope travel with the value, so the string is
        // marshalled only as a description inside SigningFailed.
        return new JAXBElement<String>(_SigningFailedDescription_QNAME, String.class, SigningFailed.class, value);
    }

}
