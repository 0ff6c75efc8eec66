/*
 * Uploads a signed document to the conversion web service, building a port from the bundled WSDL
 * and pointing it at endpointUrl on each upload.
 */
package app.output;

import com.brisarex.qsign.qsigncommons.exceptions.QSignRuntimeException;
import com.brisarex.qsign.wsclient.qconversionws.QConversionWebService;
import com.brisarex.qsign.wsclient.qconversionws.QConversionWebService_Service;
import com.brisarex.qsign.wsclient.qconversionws.UploadDocumentResult;
import com.google.common.base.Optional;
import com.google.common.base.Throwables;

import java.net.URL;

import javax.xml.ws.BindingProvider;

public class ConversionUploader {
    private final String endpointUrl;
    private final String fileName;
    private final String accessToken;
    private final String mimeType;

    public ConversionUploader(String endpointUrl, String fileName, String accessToken, String mimeType) {
        this.endpointUrl = endpointUrl;
        this.fileName = fileName;
        this.accessToken = accessToken;
        this.mimeType = mimeType;
    }

    /**
     * Returns fileName when the service reports success and never returns absent. A not-OK result
     * throws QSignRuntimeException, which Throwables.propagate passes through unchanged, while
     * checked exceptions are wrapped in a RuntimeException.
     */
    public Optional<String> upload(byte[] bytes) {
        try {
            URL wsdl = getClass().getResource("/wsdl/QConversionWebService.wsdl");
            QConversionWebService_Service qConversionWebService_service = new QConversionWebService_Service(wsdl);
            QConversionWebService service = qConversionWebService_service.getQConversionWebServicePort();
            ((BindingProvider) service).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, endpointUrl);
            // No connect or request timeout is set on this port, so the JAX-WS defaults apply.
            UploadDocumentResult uploadDocumentResult = service.uploadDocument(accessToken, fileName, bytes, mimeType);
            if (uploadDocumentResult.isResultOK()) {
                return Optional.of(fileName);
            }
            else {
                throw new QSignRuntimeException("Chyba zo Zaručenej konverzie:" + uploadDocumentResult.getMessage());
            }
        } catch (Exception ex) {
            throw Throwables.propagate(ex);
        }
    }
}
