/*
 * Posts an OCSP request, built from the given request object, to that object's URL and returns the
 * raw response bytes. The body is sent as application/ocsp-request, and the response must report
 * exactly application/ocsp-response after lower-casing. No connection setup is added.
 */
package com.brisarex.networking;

import sylenia.ObtainOcspRequest;

import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;

import java.net.URLConnection;
import java.util.Arrays;
import java.util.List;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class OcspRequestClient extends HttpConnector {

    private static final XLogger LOGGER = XLoggerFactory.getXLogger(OcspRequestClient.class);

    private final ObtainOcspRequest request;

    public OcspRequestClient(NetworkRunEntitySettings settings, ObtainOcspRequest request) {
        super(settings, "application/ocsp-request");
        this.request = request;
    }

    public byte[] sendRequest() throws Exception {
        return super.post(request.getUrl(), request.createOcspRequest());
    }

    @Override
    protected void prepareConnection(URLConnection conn) throws Exception {
    }

    @Override
    protected List<String> getAcceptedContentTypes() {
        // Any other type, and a missing one, makes post throw InvalidContentTypeException.
        return Arrays.asList("application/ocsp-response");
    }

}
