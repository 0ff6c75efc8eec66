/*
 * Represents a document held by the conversion web service. The raw BaseDocument caches the
 * GetDocumentResult from fetchDocument(), and getBytes() reads its content. createChild uploads
 * signed bytes back under fileName and documentId, signingFailed reports an error message, and the
 * static helpers upload the signing certificate. Every service call builds a fresh port through
 * createService, pointed at the given URL and bounded by the configured timeouts.
 */
package app.document;

import app.document2.Document2;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.QSignServiceSettings;
import com.brisarex.qsign.app.interfaces.models.MainModel;
import com.brisarex.qsign.app.interfaces.models.ValidationStateModel;
import com.brisarex.qsign.app.utils.SettingsProvider;
import com.brisarex.qsign.qsigncommons.Mimetypes;
import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.wsclient.qconversionws.GetDocumentResult;
import com.brisarex.qsign.wsclient.qconversionws.QConversionWebService;
import com.brisarex.qsign.wsclient.qconversionws.QConversionWebService_Service;
import com.brisarex.qsign.wsclient.qconversionws.UploadDocumentResult;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import java.io.IOException;
import java.net.URL;

import javax.xml.ws.BindingProvider;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ConversionDocument extends BaseDocument {
    /**
     * Request-context keys of the JDK-bundled JAX-WS runtime; createService sets both to integer
     * values taken from the service settings.
     */
    private static String connectTimeoutProperty = "com.sun.xml.internal.ws.connect.timeout";
    private static String requestTimeoutProperty = "com.sun.xml.internal.ws.request.timeout";

    private static final XLogger logger7 = XLoggerFactory.getXLogger(ConversionDocument.class);
    private final String documentId;
    private final String serviceUrl;
    private final String token;
    private final String fileName;

    public ConversionDocument(String documentId, String serviceUrl, String token, String fileName) {
        this.documentId = documentId;
        this.serviceUrl = serviceUrl;
        this.token = token;
        this.fileName = fileName;
    }

    /**
     * The not-OK exception thrown inside the try is caught by the catch below, so callers always
     * receive the second QSignRuntimeException with the first as its cause, and the error is
     * logged twice. The token is masked as *** in both log lines.
     */
    protected GetDocumentResult fetchDocument() {
        try {
            QConversionWebService service = createService(serviceUrl);
            GetDocumentResult documentResult = service.getDocument(token, documentId);

            if (!documentResult.isResultOK()) {
                logger7.error("Chyba pri ziskavani dokumentu cez web sluzbu. URL = {}, gettoken = {}, fileid = {}", serviceUrl, "***", documentId);
                throw new QSignRuntimeException("Chyba zo Zaručenej konverzie: " + documentResult.getMessage());

            }
            return documentResult;
        } catch (Exception ex) {
            logger7.error("Chyba pri ziskavani dokumentu cez web sluzbu. URL = {}, gettoken = {}, fileid = {}", serviceUrl, "***", documentId);
            throw new QSignRuntimeException("Chyba pri získavaní dokumentu zo Zaručenej konverzie.", ex);
        }
    }

    /**
     * Bypasses the content cache, so each call asks the service again. Throwables.propagate
     * rethrows runtime exceptions unchanged and wraps checked ones in a RuntimeException.
     */
    public byte[] getHashData() {
        try {
            QConversionWebService service = createService(serviceUrl);
            return service.getDocumentHash(token, documentId).getHashdata();
        } catch (Exception ex) {
            logger7.error("Chyba pri ziskavani dokumentu cez web sluzbu. URL = {}, gettoken = {}, fileid = {}", serviceUrl, "***", documentId);
            throw Throwables.propagate(ex);
        }
    }

    @Override
    public String getTitle() {
        return documentId;
    }


    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getExtension() {
        // Resolved from documentId alone; the fetched service result is not consulted here.
        return Mimetypes.resolveMimetype(documentId);
    }

    @Override
    public byte[] getBytes() {
        // The cast is needed because the class extends the raw BaseDocument, so getContent()
        // returns Object; the first call triggers fetchDocument().
        return ((GetDocumentResult) getContent()).getContent();
    }

    @Override
    public String getFullName() {
        return getTitle();
    }

    // QConversionService
    @Override
    public Optional<Document2> createChild(byte[] bytes, String name) {
        try {
            // The returned child is an in-memory copy of the uploaded bytes, not something read
            // back from the service. A not-OK result throws QSignRuntimeException, which is
            // unchecked and so passes through Throwables.propagate unchanged.
            UploadDocumentResult uploadDocumentResult = createService(serviceUrl).uploadDocument(fileName, documentId, bytes, Mimetypes.resolveMimetype(name));
            if (uploadDocumentResult.isResultOK()) {
                return Optional.of((Document2) new InMemoryDocument(name, bytes));
            }
            throw new QSignRuntimeException("Chyba zo Zaručenej konverzie:" + uploadDocumentResult.getMessage());
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }

    }

    // QConversionService
    @Override
    public void signingFailed(String message) {
        createService(serviceUrl).errorMessage(fileName, documentId, message);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected Object load() {
        return fetchDocument();
    }

    /**
     * Loads the WSDL from the classpath, then overrides its endpoint with url so one WSDL serves
     * any deployment. Timeouts are read from SettingsProvider on every call.
     */
    private static QConversionWebService createService(String url) {
        URL wsdl = ConversionDocument.class.getResource("/wsdl/QConversionWebService.wsdl");
        QConversionWebService_Service qConversionWebService_service = new QConversionWebService_Service(wsdl);
        QConversionWebService service = qConversionWebService_service.getQConversionWebServicePort();
        ((BindingProvider) service).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
        QSignServiceSettings serviceSettings = SettingsProvider.getServiceSettings();
        ((BindingProvider) service).getRequestContext().put(connectTimeoutProperty, serviceSettings.getNetworkRunEntitySettings().getConnectTimeout().intValue());
        ((BindingProvider) service).getRequestContext().put(requestTimeoutProperty, serviceSettings.getNetworkRunEntitySettings().getReadTimeout().intValue());
        return service;
    }


    public static void uploadCertificates(MainModel model, Optional<ValidationStateModel> validationStateModel) throws QSignRuntimeException {
        // Does nothing unless the state is present, locked and has an issuer; the issuer is sent
        // as the certificate id and the owner as the upload service URL. An IOException from
        // encoding the certificate is rethrown as QSignRuntimeException.
        if (validationStateModel.isPresent() && validationStateModel.get().isLocked() && validationStateModel.get().getIssuer().isPresent()) {
            try {
                uploadSignCertificate(validationStateModel.get().getIssuer().get(), validationStateModel.get().getOwner().get(), model.getCertificateModel().getCertificate().getStatus().getEncoded());
            } catch (IOException e) {
                throw new QSignRuntimeException("Chyba pri získavaní dát certifikátu.", e);
            }
        }
    }

    public static void uploadSignCertificate(String simpleFloCrtId, String certUploadServiceUrl, byte[] certificate) {
        // Tries up to five times with a fresh port each time and no pause between attempts,
        // returning on the first success; the log numbers attempts 1/5 to 5/5. Only after the
        // fifth failure is QSignRuntimeException thrown, without the last cause attached.
        int maxSetCertAttempts = 5;
        for (int i = 0; i < maxSetCertAttempts; i++) {
            try {
                QConversionWebService conversionService = createService(certUploadServiceUrl);
                conversionService.setSignCertificate(simpleFloCrtId, certificate);
                return;
            } catch (Exception ex) {
                logger7.error("ERROR: setSignCertificate unsuccessfull during " + (i + 1) + "/" + maxSetCertAttempts + " attempt.", ex);
            }
        }
        throw new QSignRuntimeException("Chyba pri nahrávaní certifikátu.");
    }
}
