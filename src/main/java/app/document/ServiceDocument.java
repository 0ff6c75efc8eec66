/*
 * Document fetched from a document-provider web service. The raw BaseDocument caches the
 * GetDocumentResponseType, from which the title, MIME type, bytes and full name are all read, so
 * the first of these calls triggers the fetch. createChild uploads the signature and signingFailed
 * reports a failure, both keyed by signatureToken and the fetched title. Each call builds its own
 * port from the bundled WSDL.
 */
package app.document;

import app.document2.Document2;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.wsclient.DocumentProvider;
import com.brisarex.qsign.wsclient.GetDocumentResponseType;
import com.brisarex.qsign.wsclient.IDocumentProvider;
import com.google.common.base.Optional;

import java.net.URL;

import javax.xml.ws.BindingProvider;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ServiceDocument extends BaseDocument {
    private static final XLogger logger6 = XLoggerFactory.getXLogger(ByteDocument.class);

    private final String accessToken;
    private final String serviceUrl;
    private final String documentId;
    private final String signatureToken;

    public ServiceDocument(String documentId, String serviceUrl, String accessToken, String signatureToken) {
        this.accessToken = documentId;
        this.serviceUrl = serviceUrl;
        this.documentId = accessToken;
        this.signatureToken = signatureToken;
    }

    // DocumentProvider_v2.wsdl
    protected GetDocumentResponseType fetchDocument() {
        // The WSDL comes from the classpath and its endpoint is replaced with serviceUrl; no
        // timeouts are set on this port.
        URL wsdl = getClass().getResource("/wsdl/DocumentProvider_v2.wsdl");

        DocumentProvider documentProvider_Service = new DocumentProvider(wsdl);
        IDocumentProvider documentProvider = documentProvider_Service.getDocumentProviderPort();
        ((BindingProvider) documentProvider).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceUrl);
        return documentProvider.getDocument(documentId, accessToken);
    }

    @Override
    public String getTitle() {
        // The casts are needed because the raw supertype makes getContent() return Object.
        return ((GetDocumentResponseType) getContent()).getName();
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getExtension() {
        return ((GetDocumentResponseType) getContent()).getMimeType();
    }

    @Override
    public byte[] getBytes() {
        return ((GetDocumentResponseType) getContent()).getContent();
    }

    @Override
    public String getFullName() {
        return ((GetDocumentResponseType) getContent()).getName();
    }

    // DocumentProvider_v2.wsdl Web service
    @Override
    public Optional<Document2> createChild(byte[] bytes, String name) {
        // The upload result is not inspected: the child is returned as an in-memory copy of the
        // bytes unless the call throws. getTitle() may itself trigger the first fetch.
        URL wsdl = getClass().getResource("/wsdl/DocumentProvider_v2.wsdl");
        DocumentProvider documentProvider_Service = new DocumentProvider(wsdl);
        IDocumentProvider documentProvider = documentProvider_Service.getDocumentProviderPort();
        ((BindingProvider) documentProvider).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceUrl);
        documentProvider.uploadSignature(signatureToken, getTitle(), bytes, Mimetypes.resolveMimetype(name));
        return Optional.of((Document2) new InMemoryDocument(name, bytes));
    }

    // DocumentProvider_v2.wsdl Web service
    @Override
    public void signingFailed(String message) {
        URL wsdl = getClass().getResource("/wsdl/DocumentProvider_v2.wsdl");
        DocumentProvider documentProvider_Service = new DocumentProvider(wsdl);
        IDocumentProvider documentProvider = documentProvider_Service.getDocumentProviderPort();
        ((BindingProvider) documentProvider).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, serviceUrl);
        // Reporting needs the title, so a document not yet fetched is fetched first, and a fetch
        // failure stops the report.
        documentProvider.signingFailed(signatureToken, getTitle(), message);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected Object load() {
        // Returns Object because of the raw supertype; BaseDocument memoizes the result, so the
        // service is queried once until delete().
        return fetchDocument();
    }
}
