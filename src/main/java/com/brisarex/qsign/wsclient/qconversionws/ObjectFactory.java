package com.brisarex.qsign.wsclient.qconversionws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _GetDocumentHash_QNAME               = new QName("http://webservices.server.qconversion.brisarex.com/", "getDocumentHash");
    private final static QName _GetDocumentHashResponse_QNAME       = new QName("http://webservices.server.qconversion.brisarex.com/", "getDocumentHashResponse");
    private final static QName _GetDocument_QNAME                   = new QName("http://webservices.server.qconversion.brisarex.com/", "getDocument");
    private final static QName _UploadDocumentResponse_QNAME        = new QName("http://webservices.server.qconversion.brisarex.com/", "uploadDocumentResponse");
    private final static QName _ErrorMessage_QNAME                  = new QName("http://webservices.server.qconversion.brisarex.com/", "errorMessage");
    private final static QName _ErrorMessageResponse_QNAME          = new QName("http://webservices.server.qconversion.brisarex.com/", "errorMessageResponse");
    private final static QName _UploadDocument_QNAME                = new QName("http://webservices.server.qconversion.brisarex.com/", "uploadDocument");
    private final static QName _SetSignCertificate_QNAME            = new QName("http://webservices.server.qconversion.brisarex.com/", "setSignCertificate");
    private final static QName _SetSignCertificateResponse_QNAME    = new QName("http://webservices.server.qconversion.brisarex.com/", "setSignCertificateResponse");
    private final static QName _GetDocumentResponse_QNAME           = new QName("http://webservices.server.qconversion.brisarex.com/", "getDocumentResponse");
    /**
     * Empty namespace: arg1 and arg2 are unqualified local elements, not in the service namespace.
     */
    private final static QName _UploadDocumentArg2_QNAME            = new QName("", "arg2");
    private final static QName _SetSignCertificateArg1_QNAME        = new QName("", "arg1");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.brisarex.qsign.wsclient.qconversionws
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link GetDocumentHash }
     * 
     */
    public GetDocumentHash createGetDocumentHash() {
        return new GetDocumentHash();
    }

    /**
     * Create an instance of {@link GetDocumentHashResponse }
     * 
     */
    public GetDocumentHashResponse createGetDocumentHashResponse() {
        return new GetDocumentHashResponse();
    }

    /**
     * Create an instance of {@link GetDocument }
     * 
     */
    public GetDocument createGetDocument() {
        return new GetDocument();
    }

    /**
     * Create an instance of {@link UploadDocumentResponse }
     * 
     */
    public UploadDocumentResponse createUploadDocumentResponse() {
        return new UploadDocumentResponse();
    }

    /**
     * Create an instance of {@link ErrorMessage }
     * 
     */
    public ErrorMessage createErrorMessage() {
        return new ErrorMessage();
    }

    /**
     * Create an instance of {@link ErrorMessageResponse }
     * 
     */
    public ErrorMessageResponse createErrorMessageResponse() {
        return new ErrorMessageResponse();
    }

    /**
     * Create an instance of {@link UploadDocument }
     * 
     */
    public UploadDocument createUploadDocument() {
        return new UploadDocument();
    }

    /**
     * Create an instance of {@link SetSignCertificate }
     * 
     */
    public SetSignCertificate createSetSignCertificate() {
        return new SetSignCertificate();
    }

    /**
     * Create an instance of {@link SetSignCertificateResponse }
     * 
     */
    public SetSignCertificateResponse createSetSignCertificateResponse() {
        return new SetSignCertificateResponse();
    }

    /**
     * Create an instance of {@link GetDocumentResponse }
     * 
     */
    public GetDocumentResponse createGetDocumentResponse() {
        return new GetDocumentResponse();
    }

    /**
     * Create an instance of {@link GetDocumentResult }
     * 
     */
    public GetDocumentResult createGetDocumentResult() {
        return new GetDocumentResult();
    }

    /**
     * Create an instance of {@link GetDocumentHashResult }
     * 
     */
    public GetDocumentHashResult createGetDocumentHashResult() {
        return new GetDocumentHashResult();
    }

    /**
     * Create an instance of {@link UploadDocumentResult }
     * 
     */
    public UploadDocumentResult createUploadDocumentResult() {
        return new UploadDocumentResult();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDocumentHash }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "getDocumentHash")
    public JAXBElement<GetDocumentHash> createGetDocumentHash(GetDocumentHash value) {
        // A null scope makes this a global element declaration, usable as a document root.
        return new JAXBElement<GetDocumentHash>(_GetDocumentHash_QNAME, GetDocumentHash.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDocumentHashResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "getDocumentHashResponse")
    public JAXBElement<GetDocumentHashResponse> createGetDocumentHashResponse(GetDocumentHashResponse value) {
        // GetDocumentHashResponse has no root element of its own; this wrapper names it
        // getDocumentHashResponse.
        return new JAXBElement<GetDocumentHashResponse>(_GetDocumentHashResponse_QNAME, GetDocumentHashResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDocument }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "getDocument")
    public JAXBElement<GetDocument> createGetDocument(GetDocument value) {
        return new JAXBElement<GetDocument>(_GetDocument_QNAME, GetDocument.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UploadDocumentResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "uploadDocumentResponse")
    public JAXBElement<UploadDocumentResponse> createUploadDocumentResponse(UploadDocumentResponse value) {
        return new JAXBElement<UploadDocumentResponse>(_UploadDocumentResponse_QNAME, UploadDocumentResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ErrorMessage }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "errorMessage")
    public JAXBElement<ErrorMessage> createErrorMessage(ErrorMessage value) {
        return new JAXBElement<ErrorMessage>(_ErrorMessage_QNAME, ErrorMessage.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link ErrorMessageResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "errorMessageResponse")
    public JAXBElement<ErrorMessageResponse> createErrorMessageResponse(ErrorMessageResponse value) {
        // ErrorMessageResponse is empty and has no root element; this wrapper is the only way to
        // marshal it as an element.
        return new JAXBElement<ErrorMessageResponse>(_ErrorMessageResponse_QNAME, ErrorMessageResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link UploadDocument }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "uploadDocument")
    public JAXBElement<UploadDocument> createUploadDocument(UploadDocument value) {
        return new JAXBElement<UploadDocument>(_UploadDocument_QNAME, UploadDocument.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetSignCertificate }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "setSignCertificate")
    public JAXBElement<SetSignCertificate> createSetSignCertificate(SetSignCertificate value) {
        return new JAXBElement<SetSignCertificate>(_SetSignCertificate_QNAME, SetSignCertificate.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link SetSignCertificateResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "setSignCertificateResponse")
    public JAXBElement<SetSignCertificateResponse> createSetSignCertificateResponse(SetSignCertificateResponse value) {
        return new JAXBElement<SetSignCertificateResponse>(_SetSignCertificateResponse_QNAME, SetSignCertificateResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GetDocumentResponse }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://webservices.server.qconversion.brisarex.com/", name = "getDocumentResponse")
    public JAXBElement<GetDocumentResponse> createGetDocumentResponse(GetDocumentResponse value) {
        // GetDocumentResponse has no @XmlRootElement, so marshalling it at top level needs the
        // wrapper returned here.
        return new JAXBElement<GetDocumentResponse>(_GetDocumentResponse_QNAME, GetDocumentResponse.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "arg2", scope = UploadDocument.class)
    public JAXBElement<byte[]> createUploadDocumentArg2(byte[] value) {
        // Scoped to UploadDocument: arg2 binds to byte[] only inside that element, so an arg2
        // elsewhere is not affected.
        return new JAXBElement<byte[]>(_UploadDocumentArg2_QNAME, byte[].class, UploadDocument.class, ((byte[]) value));
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link byte[]}{@code >}
     * 
     */
    @XmlElementDecl(namespace = "", name = "arg1", scope = SetSignCertificate.class)
    public JAXBElement<byte[]> createSetSignCertificateArg1(byte[] value) {
        // Scoped to SetSignCertificate in the same way, with local name arg1 in the empty
        // namespace.
        return new JAXBElement<byte[]>(_SetSignCertificateArg1_QNAME, byte[].class, SetSignCertificate.class, ((byte[]) value));
    }

}
