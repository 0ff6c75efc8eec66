/*
 * Worker thread that serves three kinds of network request: common data downloads, timestamp
 * tokens and OCSP responses. Messages the base EntityThread does not match reach handleUnmatched,
 * which picks a handler by message type and queues that handler's reply on the sender. Each
 * handler builds a fresh client from the current settings and the request, so settings replaced
 * through setSettings take effect from the next request. Any Throwable is caught and turned into a
 * reply with a null payload, code UNABLE_TO_DOWNLOAD_DATA and the exception text.
 */
package sylenia;

import app.dispatch.MessageDispatcher;
import app.messaging.EntityThread;
import app.messaging.Message;
import app.messaging.ResponseMessage;
import com.brisarex.downloads.qsignservice.schemas.servicesettings.NetworkRunEntitySettings;
import com.brisarex.msgfw.enums.MessageCode;
import com.brisarex.networking.OcspRequestClient;
import com.brisarex.networking.TimeStampHttpRequest;
import com.brisarex.networking.TrustAllDownloader;
import ocsp.OcspResponse;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class NetworkThread extends EntityThread {

    private static final XLogger logger = XLoggerFactory.getXLogger(NetworkThread.class);

    /**
     * Shared by all three handlers, and replaced at runtime by NetworkThreadFactory.applySettings
     * through setSettings.
     */
    private NetworkRunEntitySettings settings = null;

    public NetworkThread(MessageDispatcher messageDispatcher, NetworkRunEntitySettings settings) {
        super(messageDispatcher, NetworkThread.class);
        this.settings = settings;
    }

    /**
     * Nothing is held between messages, because each client is created per request.
     */
    @Override
    public void onStop() {}

    void setSettings(NetworkRunEntitySettings settings) {
        this.settings = settings;
    }

    @Override
    protected void handleUnmatched(Message m) {
        ResponseMessage rm;

        // Each case casts to the matching request class, so a message whose type and class
        // disagree fails with ClassCastException before any reply is built.
        switch (m.getMessageType()) {
            case downloadCommonData_request -> rm = downloadCommonData((DownloadCommonDataRequest) m);
            case obtainTs_request -> rm = downloadTimestamp((ObtainTsRequest) m);
            case obtainOcsp_request -> rm = downloadOcsp((ObtainOcspRequest) m);
            // Throws instead of replying, so the sender gets no response for an unsupported type.
            default -> throw new UnsupportedOperationException(m.getMessageType() + " message is not supported by network thread");
        }

        // Every handler returns a response even on error, so each supported request gets a reply
        // here.
        m.getSender().enqueue(rm);
    }

    private ResponseMessage downloadCommonData(DownloadCommonDataRequest m) {
        String url = m.getUrl();

        try {
            // The downloader receives the settings and the whole request rather than only the URL.
            TrustAllDownloader downloader = new TrustAllDownloader(settings, m);
            byte[] downloadedData = downloader.download();

            return new DownloadCommonDataResponse(
                    m.getTransactionIdResponse(),
                    this,
                    downloadedData,
                    url,
                    MessageCode.OK
            );



        } catch (Throwable e) {
            // Catching Throwable turns Errors as well as exceptions into a failure reply, so none
            // of them leaves handleUnmatched.
            logger.error("Cannot download data from address: " + url, e);

            DownloadCommonDataResponse response = new DownloadCommonDataResponse(
                    m.getTransactionIdResponse(),
                    this,
                    null,
                    url,
                    MessageCode.UNABLE_TO_DOWNLOAD_DATA
            );

            // The reply text is the exception's toString, which is its class name plus its
            // message, so the requester can see why the download failed.
            response.setText(e.toString());
            return response;
        }
    }

    private ResponseMessage downloadTimestamp(ObtainTsRequest m) {
        // Read before the try for use only in the log line.
        String url = m.getRequest().getServerName();

        try {
            TimeStampHttpRequest request = new TimeStampHttpRequest(settings, m);

            byte[] token = request.requestTimeStamp();

            return new ObtainTsResponse(m.getTransactionIdResponse(), this, token, MessageCode.OK);
        } catch (Throwable e) {
            logger.error("Cannot download timestamp token from address: " + url, e);

            ObtainTsResponse response = new ObtainTsResponse(
                    m.getTransactionIdResponse(),
                    this,
                    null,
                    MessageCode.UNABLE_TO_DOWNLOAD_DATA
            );

            response.setText(e.toString());
            return response;
        }
    }

    private ResponseMessage downloadOcsp(ObtainOcspRequest m) {
        String url = m.getUrl();

        try {
            OcspRequestClient client = new OcspRequestClient(settings, m);
            byte[] bytes = client.sendRequest();

            // The bytes are wrapped in OcspResponse inside the try, so if the wrapping throws,
            // that also produces an UNABLE_TO_DOWNLOAD_DATA reply.
            return new ObtainOcspResponse(m.getTransactionIdResponse(), this, new OcspResponse(bytes), MessageCode.OK);
        } catch (Throwable e) {
            logger.error("Cannot download OCSP from address: " + url, e);

            ObtainOcspResponse response = new ObtainOcspResponse(
                    m.getTransactionIdResponse(),
                    this,
                    null,
                    MessageCode.UNABLE_TO_DOWNLOAD_DATA);

            response.setText(e.toString());
            return response;
        }
    }
}
